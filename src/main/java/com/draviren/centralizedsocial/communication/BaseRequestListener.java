/*
 * Declares an empty abstract class; subclasses inherit no fields or methods.
 */
package com.draviren.centralizedsocial.communication;

public abstract class BaseRequestListener {
}
