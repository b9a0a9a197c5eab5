package pl.bridenor.android.basicclient.fragments;

/**
 * Interface for fragments which use view with 'main menu' button at the bottom
 * of the screen.
 */
public interface Returnable {
  /**
   * Set button 'main menu' visible on fragment's view.
   */
  public void showReturnToMainButton();
}
