package com.dravoro.app.dict.engine.launch;

/**
 * Window of a menu list (window style 13), opened by EngWindow.changeWindow with the same extras
 * as LineEditorWindow, which it opens the same way.
 */
public class MenuListWindow extends LineEditorWindow
{
}
