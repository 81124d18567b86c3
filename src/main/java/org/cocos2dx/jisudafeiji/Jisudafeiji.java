package org.cocos2dx.jisudafeiji;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. The native game library is not part of this project, so none is
 * loaded.
 */
public class Jisudafeiji extends Cocos2dxActivity {
}
