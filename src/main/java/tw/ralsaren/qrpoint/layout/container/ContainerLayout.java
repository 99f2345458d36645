/*
 * Joins BaseLayout's view building with the refresh and leave contract that each content layout
 * here implements.
 */
package tw.ralsaren.qrpoint.layout.container;

import android.content.Context;

import tw.ralsaren.qrpoint.view.BaseLayout;

public abstract class ContainerLayout extends BaseLayout implements IContainerLayout{
    public ContainerLayout(Context context) {
        super(context);
    }
}
