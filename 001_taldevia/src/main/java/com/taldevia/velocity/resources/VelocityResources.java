/*
 * Empty interface with no constants or methods declared.
 */
package com.taldevia.velocity.resources;

public interface VelocityResources {
}
