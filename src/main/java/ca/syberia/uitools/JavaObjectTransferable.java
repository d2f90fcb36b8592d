package ca.syberia.uitools;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable carrying one Java object within the program, e.g. by drag and drop.
 * A flavor is supported when its representation class is a class or
 * superclass of the object.
 */
public class JavaObjectTransferable implements Transferable
{
  private Object obj;

  /**
   * @param obj  The object to transfer.
   */
  public JavaObjectTransferable(Object obj)
  {
    this.obj = obj;
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors()
  {
    Class objClass = obj.getClass();
    return new DataFlavor[] { new DataFlavor(objClass, objClass.getName()) };
  }

  /**
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // DataFlavor.equals would need the exact class; a flavor of a superclass also fits.
    Class repClass = flavor.getRepresentationClass();
    return repClass != null && repClass.isInstance(obj);
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return obj;
  }
}
