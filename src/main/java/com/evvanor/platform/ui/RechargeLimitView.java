/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.evvanor.platform.ui;

public class RechargeLimitView {
}
