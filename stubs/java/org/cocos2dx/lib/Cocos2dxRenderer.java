/*
 * Stand-in for the cocos2d-x engine's renderer, which draws through the native library that is
 * not part of this project: it draws nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
