/*
 * Shared holder that is filled before SCStartPageActivity starts and is read by it; the design
 * size is fixed at 1280 by 720.
 */
package com.jaltalin.startpage;

import android.graphics.drawable.Drawable;

/**
 * What SCStartPageActivity shows: the image, its background colour, and the design size that
 * scstartpage_layout is authored at.
 */
public class SCStartpage {
    private static SCStartpage s_instance = null;

    /**
     * Set by UnityPlayerActivity before it starts the page; null until then.
     */
    public Drawable StartPage;
    public int BackgroundColor;
    public final float DESIGNWIDTH = 1280;
    public final float DESIGNHEIGHT = 720;

    public static SCStartpage sharedInstance()
    {
        if ( s_instance == null )
        {
            s_instance = new SCStartpage();
        }
        return s_instance;
    }
}
