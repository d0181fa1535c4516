/*
 * Declares an empty interface with no members in this package.
 */
package com.evmelin.dreye.dictnew.chinatel;

public interface HamipassInt {

}
