package com.lordador.mxgtd.view.pick;

/**
 * Intent action strings for picking one image or several.
 */
public class Action {

  // Pick action for single image
  public static final String ACTION_PICK = "luminous.ACTION_PICK";

  // Pick action for multiple images
  public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";

}
