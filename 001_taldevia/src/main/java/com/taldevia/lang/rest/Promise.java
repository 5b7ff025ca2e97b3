package com.taldevia.lang.rest;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Pending result, translated to a Dart Future: the promise becomes its future, thenAccept and
 * thenApply become then, await becomes the await keyword.
 */
public class Promise<T> {

	private final CompletableFuture<T> future;

	public Promise(final CompletableFuture<T> aFuture) {
		this.future = aFuture;
	}

	/**
	 * @return the underlying future
	 */
	public CompletableFuture<T> getFuture() {
		return future;
	}

	/**
	 * @param aConsumer called with the result
	 * @return promise completed after the consumer ran
	 */
	public Promise<Void> thenAccept(final Consumer<? super T> aConsumer) {
		return new Promise<>(future.thenAccept(aConsumer));
	}

	/**
	 * @param aFunction applied to the result
	 * @return promise of the function's result
	 */
	public <U> Promise<U> thenApply(final Function<? super T, ? extends U> aFunction) {
		return new Promise<>(future.thenApply(aFunction));
	}

	/**
	 * @param aValue value
	 * @return promise already completed with the value
	 */
	public static <T> Promise<T> asyncReturn(final T aValue) {
		return new Promise<>(CompletableFuture.completedFuture(aValue));
	}

	/**
	 * Waits for the result.
	 * @param aPromise promise
	 * @return its result
	 */
	public static <T> T await(final Promise<T> aPromise) {
		return aPromise.getFuture().join();
	}
}
