/*
 * An empty abstract base class with no fields or methods.
 */
package com.dravoro.app.dict.engine.arabic.UI;

public abstract class AbstractDictBase {
}
