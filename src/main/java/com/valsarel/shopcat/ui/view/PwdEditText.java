/*
 * A numeric password field capped at six digits that paints its own look. onDraw skips the normal
 * text drawing and draws a border split into six equal boxes, then one filled dot per typed
 * character from the left. init sets the input type, the length filter and the paints, and hides
 * the cursor and the long-press menu.
 */
package com.valsarel.shopcat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字密码输入框: 画出六个格子, 每输入一位在对应格子里画一个圆点, 不显示明文
 */
public class PwdEditText extends EditText {

    private static final int PWD_LENGTH = 6;

    private Paint borderPaint;
    private Paint dotPaint;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter keeps the text at six characters at most, which lets onDraw map one character
        // to one box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);

        float density = getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.LTGRAY);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不调用父类, 文字和光标都不画
        float width = getWidth();
        float height = getHeight();
        // Insetting by half the stroke width keeps the whole border line inside the view instead
        // of clipping its outer half.
        float half = borderPaint.getStrokeWidth() / 2;
        float boxWidth = width / PWD_LENGTH;
        canvas.drawRect(half, half, width - half, height - half, borderPaint);
        for (int i = 1; i < PWD_LENGTH; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, height, borderPaint);
        }
        int count = Math.min(length(), PWD_LENGTH);
        // Each dot's radius is an eighth of the smaller box side; for a 600 by 100 view each box
        // is 100 wide, so the radius is 12.5.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, height / 2, radius, dotPaint);
        }
    }
}
