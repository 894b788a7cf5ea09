/*
 * Shows Android toast messages. The first two overloads always use the long duration and a bottom
 * position with a vertical offset of 500 or the given value. The boolean overloads choose long or
 * short duration from the flag.
 */
package cn.priladex.manager.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {

  public static void showToast(Context context, String s){
    Toast toast =  Toast.makeText(context,s,Toast.LENGTH_LONG);
    toast.setGravity(Gravity.BOTTOM,0,500);
    toast.show();
  }

  public static void showToast(Context context, String s,int bottomY){
    Toast toast =  Toast.makeText(context,s,Toast.LENGTH_LONG);
    toast.setGravity(Gravity.BOTTOM,0,bottomY);
    toast.show();
  }

  public static void showToast(Context context, String s,boolean longTime){
    Toast.makeText(context,s,longTime?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
  }

  public static void showToast(Context context, String s,boolean longTime,boolean needGravity){
    Toast toast = Toast.makeText(context,s,longTime?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
    // The flag is inverted: passing false centers the toast, while true leaves the system default
    // position.
    if(!needGravity){
      toast.setGravity(Gravity.CENTER,0,0);
    }
    toast.show();
  }

}
