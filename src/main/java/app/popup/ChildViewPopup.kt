/*
 * Inflates a layout into a full-width popup window of the caller-given height, which is focusable
 * and closes on outside touches.
 */
package app.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.cytaria.calculator.professional.util.LogUtils

class ChildViewPopup(context: Context, val callback: ChildViewCallback, layout: Int,h:Int) : PopupWindow(context) {

    val childView: View

    interface ChildViewCallback{
        fun getPopWindowChildView(view:View?)
    }

    init {
        LogUtils.e("pop real height="+h)
        childView=(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layout,null)
        // The callback gets the inflated view before it becomes the content, so the caller can
        // look up and wire child views first.
        callback.getPopWindowChildView(childView)
        setContentView(childView)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = h
        isFocusable = true
        // A transparent background keeps the layout's own look while giving the window a
        // background for outside-touch dismissal.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }
}
