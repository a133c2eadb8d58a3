// Stand-in for androidtagview's TagContainerLayout (co.lujun:androidtagview): clickable tags laid out in wrapping rows.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private final float mDensity;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mTags = new ArrayList<>();
    private TagView.OnTagClickListener mOnTagClickListener;
    private int mTagBackgroundColor = Color.LTGRAY;
    private int mTagBorderColor = Color.GRAY;
    private int mBorderColor = Color.TRANSPARENT;
    private float mBorderWidth = 0f;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags(List<String> tags) {
        mTags = new ArrayList<>(tags);
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            final int position = i;
            final TagView tagView = new TagView(getContext());
            tagView.setText(mTags.get(i));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setTextColor(Color.DKGRAY);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(dp(10), dp(6), dp(10), dp(6));
            tagView.setOnClickListener(v -> {
                if (mOnTagClickListener != null)
                    mOnTagClickListener.onTagClick(position, tagView.getText().toString());
            });
            tagView.setOnLongClickListener(v -> {
                if (mOnTagClickListener != null)
                    mOnTagClickListener.onTagLongClick(position, tagView.getText().toString());
                return true;
            });
            addView(tagView);
        }
        styleTags();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Only the custom theme (-1, the value callers pass) exists here: the tag colours always come
     * from the setters below.
     */
    public void setTheme(int theme) {
    }

    public void setTagBackgroundColor(int color) {
        mTagBackgroundColor = color;
        styleTags();
    }

    public void setTagBorderColor(int color) {
        mTagBorderColor = color;
        styleTags();
    }

    /** Colour of the line drawn round the whole container, when its width is above 0. */
    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        invalidate();
    }

    private void styleTags() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(15));
            background.setColor(mTagBackgroundColor);
            background.setStroke(dp(1), mTagBorderColor);
            getChildAt(i).setBackground(background);
        }
    }

    private int dp(int value) {
        return Math.round(value * mDensity);
    }

    /**
     * Places the tags left to right, starting a new row when the next tag does not fit in
     * maxRight; lays them out only when layout is true. Returns {widest row right edge, bottom}.
     */
    private int[] arrange(int maxRight, boolean layout) {
        int spacing = dp(8);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = x;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout)
                child.layout(x, y, x + width, y + height);
            widest = Math.max(widest, x + width);
            x += width + spacing;
            rowHeight = Math.max(rowHeight, height);
        }
        return new int[]{widest, y + rowHeight};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int[] size = arrange(maxRight, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l - getPaddingRight(), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawRect(mBorderWidth / 2, mBorderWidth / 2, getWidth() - mBorderWidth / 2, getHeight() - mBorderWidth / 2, mBorderPaint);
        }
    }
}
