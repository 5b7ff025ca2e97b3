package com.taldevia.util.file.watcher;

/**
 * Kind of change of one file between two indexations.
 */
public enum ChangeType {
	ADD, DELETE, MODIFY
}
