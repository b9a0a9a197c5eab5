/*
 * Maps the two drawer navigation entries to their zero-based positions, which getPostion returns.
 */
package pl.bridenor.android.basicclient.enums;

public enum DrawerNavigationPosition
{	  
  ReadTag(0),
  LastActions(1);
  
  private int position;

  DrawerNavigationPosition(int navigationPosition)
  {
    this.position = navigationPosition;
  }

  public int getPostion()
  {
    return position;
  }
}
