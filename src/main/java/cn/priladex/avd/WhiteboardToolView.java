/*
 * A whiteboard drawing toolbar that inflates its own layout and wires the tool buttons, colour
 * swatches, a line-width seek bar and a show/hide checkbox. It keeps the current tool, line colour
 * and line width, and sends each change to an optional DrawToolbarListener as a new
 * DrawToolbarObj. The checkbox shows or hides the tool panel and reports the new visibility. The
 * colour button toggles a palette that a Handler timer hides after 3 idle seconds; swatch taps and
 * seek-bar moves clear an idle flag to postpone that. The fluorescent pen uses alpha 127 and the
 * other tools use alpha 255.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.priladex.avd.WhiteboardDrawView.ToolType;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

public class WhiteboardToolView extends LinearLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Idle flag for the palette timer: true means no swatch tap or seek-bar change since the last
     * check, and the palette is hidden only if it stays true through a whole 3-second period.
     */
    private boolean isColorToolbarLongTimeNoTouch = true;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's looper and the
     * delayed hide runs on that thread.
     */
    private Handler colorToolbarHandler = new Handler();
    /**
     * Follows the checkbox: set true when it is checked and false when it is unchecked.
     */
    public boolean isDrawToolViewVisible = true;
    /**
     * When true, any timer run still pending does nothing. It is set false only when the colour
     * button opens the palette, and set true when the palette is closed or the checkbox changes.
     */
    public boolean isColorToolbarHandlerClosed = true;

    private View view;
    private LinearLayout ll_fountain_pen, ll_fluorescent_pen, ll_color, ll_rubber, ll_arrow;
    public LinearLayout ll_laser_pen;
    public LinearLayout ll_draw_tool, ll_set_color;
    public CheckBox rb_draw_tool;
    private ImageView iv_fountain_pen, iv_fluorescent_pen, iv_rubber, iv_laser_pen, iv_arrow;
    private TextView tv_fountain_pen, tv_fluorescent_pen, tv_color, tv_rubber, tv_laser_pen, tv_arrow;

    private ImageView iv_line_color_red, iv_line_color_pink, iv_line_color_yellow, iv_line_color_green,
            iv_line_color_light_blue, iv_line_color_blue, iv_line_color_purple;

    private ImageView iv_color;
    private SeekBar sb_line_size;
    private TextView tv_line_size;
    /**
     * Starts at 3 and then follows seek-bar progress (0..10), with 0 stored as 1.
     */
    private int lineWidth;
    /**
     * ARGB colour sent to the listener; its alpha is 127 while the fluorescent pen is active and
     * 255 otherwise.
     */
    private int lineColor;
    private ToolType toolType = ToolType.POLY_LINE;
    public Context context;
    public DrawToolbarListener drawToolbarListener;

    /**
     * Every constructor runs viewInit before dataInit, because dataInit uses the views that
     * viewInit looks up.
     */
    public WhiteboardToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewInit(context);
        dataInit();
    }

    public WhiteboardToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        viewInit(context);
        dataInit();
    }

    public WhiteboardToolView(Context context) {
        super(context);
        this.context = context;
        viewInit(context);
        dataInit();
    }

    /**
     * 初始化控件
     */
    private void viewInit(Context context) {
        // With attachToRoot true, inflate returns this view itself, so each findViewById below
        // searches the newly added children.
        view = LayoutInflater.from(context).inflate(Layouts.whiteboard_tool_view, this, true);
        ll_draw_tool = (LinearLayout) view.findViewById(Ids.ll_draw_tool);
        iv_fountain_pen = (ImageView) view.findViewById(Ids.iv_fountain_pen);
        iv_fluorescent_pen = (ImageView) view.findViewById(Ids.iv_fluorescent_pen);
        ll_fountain_pen = (LinearLayout) view.findViewById(Ids.ll_fountain_pen);
        ll_fluorescent_pen = (LinearLayout) view.findViewById(Ids.ll_fluorescent_pen);
        iv_color = (ImageView) view.findViewById(Ids.iv_color);
        ll_color = (LinearLayout) view.findViewById(Ids.ll_color);
        iv_rubber = (ImageView) view.findViewById(Ids.iv_rubber);
        ll_rubber = (LinearLayout) view.findViewById(Ids.ll_rubber);
        ll_set_color = (LinearLayout) view.findViewById(Ids.ll_set_color);
        sb_line_size = (SeekBar) view.findViewById(Ids.sb_line_size);
        tv_line_size = (TextView) view.findViewById(Ids.tv_line_size);
        ll_arrow = (LinearLayout) view.findViewById(Ids.ll_arrow);
        iv_arrow = (ImageView) view.findViewById(Ids.iv_arrow);
        ll_laser_pen = (LinearLayout) view.findViewById(Ids.ll_laser_pen);
        iv_laser_pen = (ImageView) view.findViewById(Ids.iv_laser_pen);

        tv_fountain_pen = (TextView) view.findViewById(Ids.tv_fountain_pen);
        tv_fluorescent_pen = (TextView) view.findViewById(Ids.tv_fluorescent_pen);
        tv_color = (TextView) view.findViewById(Ids.tv_color);
        tv_arrow = (TextView) view.findViewById(Ids.tv_arrow);
        tv_rubber = (TextView) view.findViewById(Ids.tv_rubber);
        tv_laser_pen = (TextView) view.findViewById(Ids.tv_laser_pen);

        iv_line_color_red = (ImageView) view.findViewById(Ids.iv_line_color_red);
        iv_line_color_pink = (ImageView) view.findViewById(Ids.iv_line_color_pink);
        iv_line_color_yellow = (ImageView) view.findViewById(Ids.iv_line_color_yellow);
        iv_line_color_green = (ImageView) view.findViewById(Ids.iv_line_color_green);
        iv_line_color_light_blue = (ImageView) view.findViewById(Ids.iv_line_color_light_blue);
        iv_line_color_blue = (ImageView) view.findViewById(Ids.iv_line_color_blue);
        iv_line_color_purple = (ImageView) view.findViewById(Ids.iv_line_color_purple);

        rb_draw_tool = (CheckBox) view.findViewById(Ids.rb_draw_tool);

        // Reacts to the checkbox being toggled by the user or by setDrawToolState.
        rb_draw_tool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ll_draw_tool.setVisibility(VISIBLE);
                    isDrawToolViewVisible = true;
                    // Marking the timer closed means a hide run queued before this toggle cannot
                    // close the palette later.
                    isColorToolbarHandlerClosed = true;
                } else {
                    isColorToolbarHandlerClosed = true;
                    // Hiding the tool panel also hides the colour palette inside it.
                    ll_set_color.setVisibility(GONE);
                    ll_draw_tool.setVisibility(GONE);
                    isDrawToolViewVisible = false;
                }
                if (drawToolbarListener != null) {
                    drawToolbarListener.isDrawToolbarVisible(isChecked);
                }
            }
        });

        ll_fountain_pen.setOnClickListener(this);
        ll_fluorescent_pen.setOnClickListener(this);
        ll_color.setOnClickListener(this);
        ll_arrow.setOnClickListener(this);
        ll_laser_pen.setOnClickListener(this);
        ll_rubber.setOnClickListener(this);
        iv_line_color_red.setOnClickListener(this);
        iv_line_color_pink.setOnClickListener(this);
        iv_line_color_yellow.setOnClickListener(this);
        iv_line_color_green.setOnClickListener(this);
        iv_line_color_light_blue.setOnClickListener(this);
        iv_line_color_blue.setOnClickListener(this);
        iv_line_color_purple.setOnClickListener(this);

    }

    /***
     * 初始化数据
     */
    private void dataInit() {
        // No listener can be set during construction, so the setTool call below only updates the
        // icons and nothing is reported yet.
        lineWidth = 3;
        lineColor = getResources().getColor(Colors.line_color_red);
        // Also forces the starting red to full opacity, because POLY_LINE is not the fluorescent
        // pen.
        setTool(ToolType.POLY_LINE);
        iv_color.setBackgroundColor(getResources().getColor(Colors.line_color_red));
        // A maximum of 10 limits the reported width to 1..10 once progress 0 is mapped to 1.
        sb_line_size.setMax(10);
        sb_line_size.setProgress(lineWidth);
        sb_line_size.setOnSeekBarChangeListener(this);
        // The label shows the width in the form "<line_size>(3px)".
        tv_line_size.setText(getContext().getResources().getString(Strings.line_size) + "("
                + lineWidth + "px)");
    }

    @Override
    public void onClick(View v) {
        // Sends each click by view id: tool items go to setTool, the colour item toggles the
        // palette, and swatches go to updateColorView. Any other id is ignored.
        if (v.getId() == Ids.ll_fountain_pen) {
            setTool(ToolType.POLY_LINE);
        } else if (v.getId() == Ids.ll_fluorescent_pen) {
            setTool(ToolType.FLUORESCENT_PEN);
        } else if (v.getId() == Ids.ll_color) {
            colorToolbarTouchEvent();
        } else if (v.getId() == Ids.ll_arrow) {
            setTool(ToolType.LOCAL_ARROW);
        } else if (v.getId() == Ids.ll_laser_pen) {
            setTool(ToolType.LASER_PEN);
        } else if (v.getId() == Ids.ll_rubber) {
            setTool(ToolType.RUBBER_LINE);
        } else if (v.getId() == Ids.iv_line_color_red) {
            updateColorView(Colors.line_color_red);
        } else if (v.getId() == Ids.iv_line_color_pink) {
            updateColorView(Colors.line_color_pink);
        } else if (v.getId() == Ids.iv_line_color_yellow) {
            updateColorView(Colors.line_color_yellow);
        } else if (v.getId() == Ids.iv_line_color_green) {
            updateColorView(Colors.line_color_green);
        } else if (v.getId() == Ids.iv_line_color_light_blue) {
            updateColorView(Colors.line_color_light_blue);
        } else if (v.getId() == Ids.iv_line_color_blue) {
            updateColorView(Colors.line_color_blue);
        } else if (v.getId() == Ids.iv_line_color_purple) {
            updateColorView(Colors.line_color_purple);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Any width change counts as activity, so a running palette timer waits another period
        // before it hides the palette.
        isColorToolbarLongTimeNoTouch = false;
        lineWidth = progress;
        // A width of 0 is sent as 1. The label below is built from the raw progress, not from
        // lineWidth.
        if (progress == 0) {
            lineWidth = 1;
        }
        tv_line_size.setText(getContext().getResources().getString(Strings.line_size) + "("
                + progress + "px)");
        // The report carries the current tool and colour together with the new width.
        if (drawToolbarListener != null) {
            drawToolbarListener.onToolbarListener(new DrawToolbarObj(
                    toolType, lineColor, lineWidth));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

    }

    /**
     * Sets every tool icon and label to its normal look first, so only the chosen tool ends up
     * highlighted. tv_color is reset here but never set to the selected colour.
     */
    private void setTool(ToolType currentTool) {
        iv_fountain_pen.setBackgroundResource(Drawables.fountain_pen_normal);
        iv_fluorescent_pen.setBackgroundResource(Drawables.fluorescent_pen_normal);
        iv_arrow.setBackgroundResource(Drawables.arrow_normal);
        iv_rubber.setBackgroundResource(Drawables.rubber_normal);
        iv_laser_pen.setBackgroundResource(Drawables.laser_pen_normal);

        tv_fountain_pen.setTextColor(getResources().getColor(
                Colors.tool_text_normal));
        tv_fluorescent_pen.setTextColor(getResources().getColor(
                Colors.tool_text_normal));
        tv_color.setTextColor(getResources().getColor(
                Colors.tool_text_normal));
        tv_arrow.setTextColor(getResources().getColor(
                Colors.tool_text_normal));
        tv_rubber.setTextColor(getResources().getColor(
                Colors.tool_text_normal));
        tv_laser_pen.setTextColor(getResources().getColor(
                Colors.tool_text_normal));

        // Going back to full alpha when leaving the fluorescent pen, e.g. 0x7FFF0000 becomes
        // 0xFFFF0000; RGB stays the same.
        if (currentTool != ToolType.FLUORESCENT_PEN)
            lineColor = Color.argb(255, Color.red(lineColor),
                    Color.green(lineColor), Color.blue(lineColor));
        switch (currentTool) {
            case POLY_LINE:
                iv_fountain_pen.setBackgroundResource(Drawables.fountain_pen_selected);
                tv_fountain_pen.setTextColor(getResources().getColor(
                        Colors.tool_text_selected));
                break;
            case FLUORESCENT_PEN:
                iv_fluorescent_pen.setBackgroundResource(Drawables.fluorescent_pen_selected);
                tv_fluorescent_pen.setTextColor(getResources().getColor(
                        Colors.tool_text_selected));
                // Alpha 127 of 255 makes the highlighter about half transparent, e.g. 0xFFFF0000
                // becomes 0x7FFF0000.
                lineColor = Color.argb(127, Color.red(lineColor),
                        Color.green(lineColor), Color.blue(lineColor));
                break;
            case LOCAL_ARROW:
                iv_arrow.setBackgroundResource(Drawables.arrow_selected);
                tv_arrow.setTextColor(getResources().getColor(
                        Colors.tool_text_selected));
                break;
            case RUBBER_LINE:
                iv_rubber.setBackgroundResource(Drawables.rubber_selected);
                tv_rubber.setTextColor(getResources().getColor(
                        Colors.tool_text_selected));
                break;
            case LASER_PEN:
                iv_laser_pen.setBackgroundResource(Drawables.laser_pen_selected);
                tv_laser_pen.setTextColor(getResources().getColor(
                        Colors.tool_text_selected));
                break;
        }
        // Stored after the colour is adjusted, so later colour and width reports use this tool.
        toolType = currentTool;
        // The report holds the colour after the alpha change made above.
        if (drawToolbarListener != null)
            drawToolbarListener.onToolbarListener(new DrawToolbarObj(currentTool,
                    lineColor, lineWidth));
    }

    /**
     * Toggles the colour palette. Opening it starts a repeating 3-second check that hides it once
     * a whole period passes with no interaction.
     */
    private void colorToolbarTouchEvent() {
        if (ll_set_color.getVisibility() == View.VISIBLE) {
            ll_set_color.setVisibility(View.GONE);
            isColorToolbarLongTimeNoTouch = true;
            // Removing queued runs on close means an old timer cannot hide a palette that is
            // opened again later.
            colorToolbarHandler.removeCallbacksAndMessages(null);
            isColorToolbarHandlerClosed = true;
        } else {
            ll_set_color.setVisibility(View.VISIBLE);
            // Any earlier timer is dropped so that only one check chain runs at a time.
            colorToolbarHandler.removeCallbacksAndMessages(null);
            isColorToolbarLongTimeNoTouch = true;
            isColorToolbarHandlerClosed = false;
            // Hide the color palette once it has gone untouched for 3 seconds
            colorToolbarHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: open at 0s, tap a swatch at 1s (flag false); at 3s the run sees
                    // false, resets the flag and posts itself again; with no further touch, the 6s
                    // run hides the palette. This hide leaves isColorToolbarHandlerClosed false.
                    if (!isColorToolbarHandlerClosed) {
                        if (isColorToolbarLongTimeNoTouch) {
                            ll_set_color.setVisibility(View.GONE);
                        } else {
                            isColorToolbarLongTimeNoTouch = true;
                            colorToolbarHandler.postDelayed(this, 3000);
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * Takes a colour resource id, not a colour value. The parameter is then reused to hold the
     * resolved ARGB int.
     */
    private void updateColorView(int LineColor) {
        LineColor = getResources().getColor(LineColor);
        // While the fluorescent pen is active, the chosen swatch keeps its RGB but gets alpha 127,
        // the same alpha setTool gives that tool.
        if (toolType == ToolType.FLUORESCENT_PEN)
            WhiteboardToolView.this.lineColor = Color.argb(127,
                    Color.red(LineColor), Color.green(LineColor),
                    Color.blue(LineColor));
        else
            WhiteboardToolView.this.lineColor = LineColor;
        // The preview shows the resolved colour, not the translucent value stored for the
        // fluorescent pen.
        iv_color.setBackgroundColor(LineColor);
        // A swatch tap counts as activity and keeps the palette open for at least one more timer
        // period.
        isColorToolbarLongTimeNoTouch = false;
        if (drawToolbarListener != null)
            drawToolbarListener.onToolbarListener(new DrawToolbarObj(toolType,
                    lineColor, lineWidth));
    }

    /**
     * Holds a single listener, so each call replaces the previous one; a null listener stops all
     * reports.
     */
    public void setDrawToolViewVisibleListener(
            DrawToolbarListener listener) {
        drawToolbarListener = listener;
    }

    /**
     * CompoundButton calls onCheckedChanged only when the state actually changes, so passing the
     * current state does nothing.
     */
    public void setDrawToolState(boolean isChecked) {
        rb_draw_tool.setChecked(isChecked);
    }

    /**
     * isDrawToolbarVisible is called from the checkbox handler. onToolbarListener is called after
     * every tool, colour or width change.
     */
    public interface DrawToolbarListener {

        void isDrawToolbarVisible(boolean isVisible);

        void onToolbarListener(DrawToolbarObj toolbarObj);
    }

    /**
     * An inner class built fresh for each report, holding the tool enum and the colour and width
     * ints at that moment.
     */
    public class DrawToolbarObj {
        private ToolType toolType;
        private int lineColor;
        private int lineWidth;

        /**
         * Colour and width keep their default value 0 with this constructor.
         */
        public DrawToolbarObj(ToolType toolType) {
            this.toolType = toolType;
        }

        public DrawToolbarObj(ToolType toolType, int lineColor, int lineWidth) {
            this.toolType = toolType;
            this.lineColor = lineColor;
            this.lineWidth = lineWidth;
        }

        public int getLineColor() {
            return lineColor;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        public ToolType getToolType() {
            return toolType;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        public void setToolType(ToolType toolType) {
            this.toolType = toolType;
        }

        @Override
        public String toString() {
            return "DrawToolbarObj{" +
                    "toolType=" + toolType +
                    ", lineColor=" + lineColor +
                    ", lineWidth=" + lineWidth +
                    '}';
        }
    }
}
