/*
 * Shows a splash screen and closes it after a short delay. The layout and its views are looked up
 * by name through getIdentifier, and the image and background color come from the SCStartpage
 * singleton. After the first layout pass, the whole view tree is scaled to fit a design size, and
 * a two second timer is started that finishes the activity.
 */
package com.jaltalin.startpage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SCStartPageActivity extends Activity{
    private RelativeLayout reLayer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i("启动页", "SCStartPageActivity1");
        setContentView(getResources().getIdentifier("scstartpage_layout","layout",getPackageName()));
        final ImageView img = (ImageView) findViewById(getResources().getIdentifier("scstartpage_imageview","id",getPackageName()));
        img.setImageDrawable(SCStartpage.sharedInstance().StartPage);

        reLayer = (RelativeLayout) findViewById(getResources().getIdentifier("scstartpage_relative_layout","id",getPackageName()));
        reLayer.setBackgroundColor(SCStartpage.sharedInstance().BackgroundColor);

        // post runs after the first layout pass, so getWidth and getHeight return real sizes here;
        // read directly in onCreate they would still be 0.
        reLayer.post( new Runnable(){
            @Override
            public void run() {
                float width  = reLayer.getWidth();
                float height = reLayer.getHeight();
                float scaleW = width / SCStartpage.sharedInstance().DESIGNWIDTH;
                float scaleH = height/ SCStartpage.sharedInstance().DESIGNHEIGHT;
                // The smaller factor keeps the aspect ratio and makes the design fit both sides.
                // For example, with a design of 720x1280 and a layout of 1080x1600, scaleW is 1.5
                // and scaleH is 1.25, so the scale is 1.25.
                float scale = Math.min(scaleW, scaleH);
                SCScalingUtil.scaleViewAndChildren(reLayer, scale);
                Log.i("SCStartPageActivity", "scale = " + scale);
                Log.i("SCStartPageActivity", "width = " + width);
                Log.i("SCStartPageActivity", "height = " + height);
                Log.i("SCStartPageActivity", "img.Width = " + img.getWidth());
                Log.i("SCStartPageActivity", "img.Height = " + img.getHeight());
                
                // This runs on the UI thread, so the Handler is bound to the main looper. The two
                // seconds count from the end of scaling, not from onCreate.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.i("启动页", "SCStartPageActivity2");
                        SCStartPageActivity.this.finish();
                        Log.i("启动页", "SCStartPageActivity3");
                    }
                };
                handler.postDelayed(runnable, 2 * 1000);//2秒后结束startpage
            }
        } );        

    }
}
