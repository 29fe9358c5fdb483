/*
 * onDraw turns the current drawable into a bitmap and wraps it in a BitmapShader. A centre-crop
 * matrix maps the shader onto the content area. A circle filled with that shader is drawn, then a
 * white stroke inside its edge. The shader is cached and rebuilt only when the drawable or the
 * content size changes. The image setters clear shownDrawable so the next draw rebuilds it.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its drawable centre-cropped into a circle with a thin white border. Any
 * Drawable works (image loaders hand over their own kinds): it is drawn onto a bitmap first.
 */
public class CircleImageView extends ImageView {

    private static final int BORDER_COLOR = Color.WHITE;

    /**
     * Carries the shader, so drawing a circle with it paints the image clipped to that circle.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * The drawable the current shader was built from; null forces a rebuild on the next draw.
     */
    private Drawable shownDrawable;
    private Bitmap bitmap;
    private int shaderWidth;
    private int shaderHeight;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        // Border width is 2dp, for example 4px at density 2.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Cleared even when the same drawable object is set again, since its contents may have
        // changed.
        shownDrawable = null;
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        shownDrawable = null;
        invalidate();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        shownDrawable = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The circle fits the content area, which is the view size minus padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // Rebuilds when the drawable changed, no bitmap exists yet, or the content size differs
        // from the one the shader was built for.
        if (drawable != shownDrawable || bitmap == null || shaderWidth != width || shaderHeight != height) {
            // If no bitmap can be made, nothing is drawn for this frame.
            if (!prepareShader(drawable, width, height)) {
                return;
            }
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The radius is half the shorter side: a 100x80 content area gives 40.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
        float border = borderPaint.getStrokeWidth();
        // A stroke is centred on its path, so insetting by half its width keeps the border inside
        // the circle: with a 4px stroke and radius 40, the path radius is 38.
        canvas.drawCircle(cx, cy, radius - border / 2f, borderPaint);
    }

    private boolean prepareShader(Drawable drawable, int width, int height) {
        bitmap = toBitmap(drawable, width, height);
        if (bitmap == null) {
            return false;
        }
        shownDrawable = drawable;
        shaderWidth = width;
        shaderHeight = height;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre-crop: scale so the shorter side fills the view, then centre.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        return true;
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        // A BitmapDrawable's own bitmap is used directly, with no copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable (which reports -1), are
        // rendered at the view's content size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The bounds are saved and restored, so the drawable still draws correctly wherever else
        // it is used.
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return result;
    }
}
