/*
 * Lets callers reload a content layout with refresh and notify it through leave.
 */
package tw.ralsaren.qrpoint.layout.container;

public interface IContainerLayout {
    public void refresh();
    public void leave();
}
