/*
 * Keeps the image slots in mImageViews in the order they were added, and keeps the add slot as the
 * last child. addImage inserts a new ImageView just before the add slot, loads the local picture
 * with Glide, and hides the add slot once the count reaches the maximum. onMeasure and onLayout
 * share cellSize to make square cells in four columns with fixed spacing. Both skip GONE children,
 * so a hidden add slot takes no cell. Taps report either the image's current position in
 * mImageViews or a request to add.
 */
package com.sollario.shop.androidclient.views.Evaluation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square image slots for an upload, four to a row, followed by an "add" slot while fewer than the
 * maximum are shown. Each added image shows the local picture and carries its uploaded path under
 * R.id.tag_absolute_path.
 */
public class EvaluationChoiceImageView extends ViewGroup {

    public interface OnClickImageListener {
        void onClickImage(int position);
    }

    public interface OnClickAddImageListener {
        void onClickAddImage();
    }

    /**
     * This is both the number of columns and the default maximum number of images.
     */
    private static final int COLUMNS = 4;

    private final List<View> mImageViews = new ArrayList<>();
    private final TextView mAddView;
    /**
     * An 8 dp gap is used both between columns and between rows.
     */
    private final int mSpacing;
    private int mMaxChoicesImage = COLUMNS;
    private OnClickImageListener mOnClickImageListener;
    private OnClickAddImageListener mOnClickAddImageListener;

    public EvaluationChoiceImageView(Context context) {
        this(context, null);
    }

    public EvaluationChoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = Math.round(8 * density);

        // The add slot: a grey "+" in a dashed frame
        mAddView = new TextView(context);
        mAddView.setText("+");
        mAddView.setGravity(Gravity.CENTER);
        mAddView.setTextColor(Color.parseColor("#999999"));
        mAddView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        // A 1 dp grey outline drawn as dashes 4 dp long with 3 dp gaps.
        frame.setStroke(Math.round(density), Color.parseColor("#CCCCCC"), 4 * density, 3 * density);
        mAddView.setBackground(frame);
        mAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickAddImageListener != null) {
                    mOnClickAddImageListener.onClickAddImage();
                }
            }
        });
        // The add slot is the first child, and because images are always inserted before it, it
        // stays last.
        addView(mAddView);
    }

    public void setMaxChoicesImage(int maxChoicesImage) {
        mMaxChoicesImage = maxChoicesImage;
        // A maximum below the current count only hides the add slot; existing images stay, and
        // addImage refuses new ones.
        updateAddView();
    }

    public void setOnClickImageListener(OnClickImageListener listener) {
        mOnClickImageListener = listener;
    }

    public void setOnClickAddImageListener(OnClickAddImageListener listener) {
        mOnClickAddImageListener = listener;
    }

    public int getExistImageSize() {
        return mImageViews.size();
    }

    /**
     * The image views in the order they were added, each tagged with its uploaded path.
     */
    public List<View> getNeedSubmitImages() {
        // A new list holding the same views, so changes the caller makes to the list do not touch
        // mImageViews.
        return new ArrayList<>(mImageViews);
    }

    /**
     * Adds a slot showing localUri and remembering absolutePath (the uploaded path).
     */
    public void addImage(String absolutePath, Uri localUri) {
        // At or over the maximum the call returns without adding anything.
        if (mImageViews.size() >= mMaxChoicesImage) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(R.id.tag_absolute_path, absolutePath);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickImageListener != null) {
                    // The position is looked up at tap time, not captured when the view is added.
                    mOnClickImageListener.onClickImage(mImageViews.indexOf(v));
                }
            }
        });
        mImageViews.add(imageView);
        // Images go before the add slot
        addView(imageView, mImageViews.size() - 1);
        // Submission reads the path tag set above, not the picture Glide shows.
        Glide.with(getContext()).load(localUri).into(imageView);
        updateAddView();
    }

    private void updateAddView() {
        mAddView.setVisibility(mImageViews.size() < mMaxChoicesImage ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(cellSpec, cellSpec);
            visible++;
        }
        // Ceiling division: 5 visible cells give (5 + 3) / 4 = 2 rows.
        int rows = (visible + COLUMNS - 1) / COLUMNS;
        // Spacing goes only between rows: 2 rows of 84 px with 8 px spacing give 176 px, and no
        // visible cells give 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpacing;
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // index counts only visible children, so cells stay packed; the fifth visible child
            // (index 4) goes to column 0 of row 1.
            int left = getPaddingLeft() + (index % COLUMNS) * (cell + mSpacing);
            int top = getPaddingTop() + (index / COLUMNS) * (cell + mSpacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }

    private int cellSize(int width) {
        // Example: width 360, no padding, 8 px spacing gives (360 - 24) / 4 = 84 px cells. The max
        // with 0 keeps a very narrow width from giving a negative size.
        int inner = width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mSpacing;
        return Math.max(0, inner / COLUMNS);
    }
}
