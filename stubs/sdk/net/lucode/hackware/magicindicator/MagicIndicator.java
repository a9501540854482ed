// Stand-in for the MagicIndicator tab indicator library, which no registry serves: a plain
// container that the app's views.indicators.TitleTabLayout fills with the tab titles.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
