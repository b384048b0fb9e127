/*
 * Lets the user pick a screenshot and mark on it where an action should click for one app, then
 * stores the result in the default shared preferences under keys built from the app id and the
 * action type. Touches on a transparent overlay are mapped through one fit-center formula into
 * fractions of the bitmap size. Taps add, drag or delete points, or in detection mode set a single
 * target with a square around it and an optional search area. Each change to calibrationPoints,
 * roiRect or the mode ends in drawPointsOnBitmap, which repaints a marked copy of the image.
 * onCreate must run first, because it creates every view the other methods dereference; saving
 * writes points, mode, square size, search area and an optional cropped template PNG, then closes
 * the screen.
 */
package click.nivla.driver.earningsoptimizer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.core.CalibrationClickListener;
import app.core.CheckedChangeDispatcher;
import app.core.Closer;
import app.core.CommonHelpers;
import app.core.CoroutineUtilsKt;
import app.core.DispatchTask;
import app.core.ClickIndicatorTask;
import app.core.ArrayUtils;
import app.core.ListenerBridge;
import app.core.MathUtils;
import app.core.ResetClickListener;
import app.core.ScaleListener;
import app.core.TouchDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields carry editing state between touch events. The touch-start fields are written on
 * ACTION_DOWN and read on MOVE and on release, draggingPointIndex ties one gesture to one entry of
 * calibrationPoints, and every view field stays null until onCreate assigns it.
 */
public final class VisualCalibrationActivity extends AppCompatActivity {
   private Button clearImageButton;
   private boolean hasMovedDragging;
   private ImageView imageView;
   private TextView infoText;
   private float initialTouchX;
   private float initialTouchY;
   /**
    * When true, each tap replaces the whole list with one point, points are drawn as squares, a
    * tap on a point never deletes it, the search area is drawn, and saving also crops a template;
    * when false the list is an ordered sequence of fixed positions.
    */
   public boolean isDetectionMode;
   /**
    * While true, drags reshape roiRect instead of adding or moving points; every change of the
    * mode switch turns it off.
    */
   private boolean isROIMode;
   /**
    * Farthest distance, in view pixels, that the finger got from the ACTION_DOWN position during
    * the current gesture; it is used only in the release toast.
    */
   private float maxDistanceTraveled;
   private Button roiButton;
   /**
    * Search area as fractions 0..1 of the bitmap width and height, with left <= right and top <=
    * bottom as handleROIMove builds it; null means none is defined.
    */
   private RectF roiRect;
   private MaterialButton saveButton;
   private ScaleGestureDetector scaleDetector;
   private Button selectImageButton;
   private Bitmap selectedBitmap;
   private MaterialSwitch switchMode;
   private Button testButton;
   /**
    * Wall-clock milliseconds at ACTION_DOWN, used to time the gesture on release.
    */
   private long touchStartTime;
   /**
    * Points as fractions of the bitmap size, so (0.5, 0.5) is the center, kept in sequence order:
    * the drawn label is index + 1, simulateSequence delays each by its index, and saving also
    * stores the first under the single-point keys.
    */
   public final List<PointF> calibrationPoints = new ArrayList<>();
   private String appId = "";
   private String actionType = "accept";
   /**
    * Half the side of the detection square in bitmap pixels: both the drawn square and the saved
    * template crop span center plus or minus this value, so 150 gives a 300x300 square.
    */
   public float detectionSquareSize = 150.0F;
   /**
    * -1 when the current gesture holds no point; otherwise the index being dragged, which the
    * release deletes if the finger did not move and fixed mode is on.
    */
   private int draggingPointIndex = -1;
   private final ActivityResultLauncher<Intent> pickImageLauncher;

   public VisualCalibrationActivity() {
      // The launcher is registered while the activity is being constructed, because AndroidX only
      // allows registration before the activity reaches STARTED; the result goes to the
      // ListenerBridge given here.
      ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ListenerBridge(this, (byte)13));
      launcher.getClass();
      this.pickImageLauncher = launcher;
   }

   /**
    * Forgets the screenshot and the points for this app and action: removes the last-image URI,
    * the point list, the single-point keys and the template file, then resets the screen to its
    * empty state. The mode, square size, search area and enabled keys stay stored, and roiRect and
    * the mode stay in memory.
    */
   private final void clearImage() {
      // "<package>_preferences" is the file that the default shared preferences use.
      SharedPreferences.Editor editor = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE).edit();
      // The last-image key holds only the app id, so this drops the screenshot for both action
      // types of the app.
      editor.remove("visual_click_last_image_" + this.appId);
      editor.remove("visual_clicks_v2_" + this.appId + "_" + this.actionType);
      editor.remove(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_x"));
      editor.remove(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_y"));
      editor.apply();

      try {
         String fileName = "template_" + this.appId + "_" + this.actionType + ".png";
         File file = new File(this.getFilesDir(), fileName);
         // A missing file is not an error, and a failure while deleting only reaches the log, so
         // the rest of the reset still runs.
         if (file.exists()) {
            file.delete();
            Log.d("VisualCalib", "Archivo template eliminado: " + fileName);
         }
      } catch (Exception e) {
         Log.e("VisualCalib", "Error al borrar archivo template", e);
      }

      // From here on every coordinate method falls back to the 1080x2400 placeholder size until a
      // new image is loaded.
      this.selectedBitmap = null;
      this.calibrationPoints.clear();
      this.detectionSquareSize = 150.0F;
      ImageView imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }
      imageView.setImageDrawable(null);
      Button selectImageButton = this.selectImageButton;
      if (selectImageButton == null) {
         CoroutineUtilsKt.throwUninitialized("selectImageButton");
         throw null;
      }
      selectImageButton.setVisibility(View.VISIBLE);
      Button clearImageButton = this.clearImageButton;
      if (clearImageButton == null) {
         CoroutineUtilsKt.throwUninitialized("clearImageButton");
         throw null;
      }
      clearImageButton.setVisibility(View.GONE);
      MaterialButton saveButton = this.saveButton;
      if (saveButton == null) {
         CoroutineUtilsKt.throwUninitialized("saveButton");
         throw null;
      }
      saveButton.setVisibility(View.GONE);
      Button testButton = this.testButton;
      if (testButton == null) {
         CoroutineUtilsKt.throwUninitialized("testButton");
         throw null;
      }
      testButton.setVisibility(View.GONE);
      TextView infoText = this.infoText;
      if (infoText == null) {
         CoroutineUtilsKt.throwUninitialized("infoText");
         throw null;
      }
      infoText.setText("Selecciona una captura de pantalla");
      Toast.makeText(this, "Datos y captura eliminados", Toast.LENGTH_SHORT).show();
   }

   /**
    * Like the other public static entry points, this takes the activity as its first argument and
    * only forwards to a private static method, which calls the matching instance method.
    */
   public static void onSimulateClick(VisualCalibrationActivity activity, View view){
      runSimulate(activity, view);
   }

   /**
    * Repaints the preview from scratch. It copies selectedBitmap, or makes a dark 1080x2400 canvas
    * when there is none, and draws each point and, in detection mode, the search area on that
    * copy, so the loaded bitmap never carries marks and old marks never pile up. Stored fractions
    * are scaled by the bitmap size: (0.25, 0.5) on 1080x2400 lands at pixel (270, 1200).
    */
   public final void drawPointsOnBitmap() {
      float width;
      if (this.selectedBitmap != null) {
         width = this.selectedBitmap.getWidth();
      } else {
         width = 1080.0F;
      }

      float height;
      if (this.selectedBitmap != null) {
         height = this.selectedBitmap.getHeight();
      } else {
         height = 2400.0F;
      }

      Bitmap bitmap;
      if (this.selectedBitmap != null) {
         bitmap = this.selectedBitmap;
         bitmap.getClass();
         // The copy is requested as mutable ARGB_8888 because a Canvas can only draw into a
         // mutable bitmap.
         bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      } else {
         bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
         bitmap.eraseColor(Color.parseColor("#222222"));
      }

      Canvas canvas = new Canvas(bitmap);
      boolean isAccept = CoroutineUtilsKt.areEqual(this.actionType, "accept");
      int green = 175;
      int blue = 80;
      int red = 76;
      // Any action type other than "accept" gets the second color; both colors use alpha 180 so
      // the screenshot shows through.
      if (!isAccept) {
         green = 67;
         blue = 54;
         red = 244;
      }

      int pointColor = Color.argb(180, red, green, blue);
      Paint shapePaint = new Paint();
      shapePaint.setColor(pointColor);
      shapePaint.setStyle(Paint.Style.FILL);
      shapePaint.setAntiAlias(true);
      Paint textPaint = new Paint();
      textPaint.setColor(Color.WHITE);
      textPaint.setTextSize(40.0F);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setTypeface(Typeface.DEFAULT_BOLD);
      Iterator<PointF> iterator = this.calibrationPoints.iterator();

      for(int index = 0; iterator.hasNext(); ++index) {
         PointF point = iterator.next();
         if (index < 0) {
            ArrayUtils.throwIndexOverflow();
            throw null;
         }

         float centerX = point.x * width;
         float centerY = point.y * height;
         if (this.isDetectionMode) {
            // The square is outlined in opaque yellow, then filled again with the same color at
            // alpha 40; with size 150 and center (540, 1200) it spans x 390..690 and y 1050..1350.
            // Alpha goes back to 255 so the next outline is opaque again.
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(8.0F);
            shapePaint.setColor(Color.YELLOW);
            float halfSize = this.detectionSquareSize;
            float left = centerX - halfSize;
            float top = centerY - halfSize;
            float right = centerX + halfSize;
            float bottom = centerY + halfSize;
            canvas.drawRect(left, top, right, bottom, shapePaint);
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setAlpha(40);
            canvas.drawRect(left, top, right, bottom, shapePaint);
            shapePaint.setAlpha(255);
         } else {
            // Style and color are set again on each fixed-mode point because the previous point
            // left the paint as a white stroke.
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(pointColor);
            canvas.drawCircle(centerX, centerY, 20.0F, shapePaint);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(4.0F);
            shapePaint.setColor(Color.argb(180, 255, 255, 255));
            canvas.drawCircle(centerX, centerY, 22.0F, shapePaint);
            canvas.drawText(String.valueOf(index + 1), centerX, centerY + 15.0F, textPaint);
            Paint coordsPaint = new Paint(textPaint);
            coordsPaint.setTextSize(28.0F);
            coordsPaint.setColor(Color.argb(200, 255, 255, 255));
            Object[] percentages = new Object[]{point.x * 100.0F, point.y * 100.0F};
            String coordsText = String.format(Locale.US, "(%.1f%%, %.1f%%)", Arrays.copyOf(percentages, 2));
            canvas.drawText(coordsText, centerX, centerY + 60.0F, coordsPaint);
         }
      }

      // The search area is drawn only in detection mode, even when roiRect is set: a dashed cyan
      // rectangle (20 px on, 10 px off) with a title 15 px above its top edge and its four edges
      // in percent 35 px below.
      if (this.isDetectionMode) {
         RectF roi = this.roiRect;
         if (roi != null) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(5.0F);
            shapePaint.setColor(Color.CYAN);
            shapePaint.setPathEffect(new DashPathEffect(new float[]{20.0F, 10.0F}, 0.0F));
            canvas.drawRect(roi.left * width, roi.top * height, roi.right * width, roi.bottom * height, shapePaint);
            shapePaint.setPathEffect(null);
            // textPaint is recolored and resized only after the point loop is done with it.
            textPaint.setColor(Color.CYAN);
            textPaint.setTextSize(30.0F);
            canvas.drawText("ÁREA DE BÚSQUEDA", (roi.left + roi.right) / 2.0F * width, roi.top * height - 15.0F, textPaint);
            Paint roiTextPaint = new Paint(textPaint);
            roiTextPaint.setTextSize(24.0F);
            roiTextPaint.setColor(Color.CYAN);
            roiTextPaint.setAlpha(220);
            String roiText = String.format(Locale.US, "L:%.1f%% T:%.1f%% R:%.1f%% B:%.1f%%", Arrays.copyOf(new Object[]{roi.left * 100.0F, roi.top * 100.0F, roi.right * 100.0F, roi.bottom * 100.0F}, 4));
            canvas.drawText(roiText, (roi.left + roi.right) / 2.0F * width, roi.bottom * height + 35.0F, roiTextPaint);
         }
      }

      ImageView imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      imageView.setImageBitmap(bitmap);
   }

   public static void onImagePicked(VisualCalibrationActivity activity, ActivityResult result){
      handlePickResult(activity, result);
   }

   public static void onGalleryClick(VisualCalibrationActivity activity, View view){
      openGalleryClick(activity, view);
   }

   /**
    * Hit-tests a touch in view pixels against the stored points. The touch is mapped into bitmap
    * fractions through the fit-center margins and compared on each axis with a tolerance of 0.08,
    * so the hit box is 16% of the image wide and high; the first point in list order that matches
    * wins. Returns -1 when none matches or the list is empty.
    */
   private final int findPointAt(float touchX, float touchY) {
      if (this.calibrationPoints.isEmpty()) {
         return -1;
      }

      ImageView imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewWidth = imageView.getWidth();
      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewHeight = imageView.getHeight();
      float bitmapWidth;
      if (this.selectedBitmap != null) {
         bitmapWidth = this.selectedBitmap.getWidth();
      } else {
         // With no bitmap the size is the 1080x2400 placeholder's, as in handleTouch.
         bitmapWidth = 1080.0F;
      }

      float bitmapHeight;
      if (this.selectedBitmap != null) {
         bitmapHeight = this.selectedBitmap.getHeight();
      } else {
         bitmapHeight = 2400.0F;
      }

      // Same placement as ImageView's FIT_CENTER: the smaller ratio fits the bitmap and the
      // leftover space is split into equal margins. View 1080x2000 with bitmap 1080x2400: scale
      // 0.833, drawn size 900x2000, offsetX 90, offsetY 0, so a touch at (540, 1000) maps to (0.5,
      // 0.5).
      float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
      float scaledWidth = bitmapWidth * scale;
      float scaledHeight = bitmapHeight * scale;
      float offsetX = (viewWidth - scaledWidth) / 2.0F;
      float offsetY = (viewHeight - scaledHeight) / 2.0F;
      // These values are not clamped, so a touch in a margin gives a value below 0 or above 1 and
      // can still match a point near that edge.
      float relativeX = (touchX - offsetX) / scaledWidth;
      float relativeY = (touchY - offsetY) / scaledHeight;
      Iterator<PointF> iterator = this.calibrationPoints.iterator();

      for(int index = 0; iterator.hasNext(); ++index) {
         PointF point = iterator.next();
         if (Math.abs(point.x - relativeX) < 0.08F && Math.abs(point.y - relativeY) < 0.08F) {
            return index;
         }
      }

      return -1;
   }

   public static boolean onCanvasTouch(VisualCalibrationActivity activity, View view, MotionEvent event){
      return handleCanvasTouch(activity, view, event);
   }

   public static void removeIndicatorViews(ViewGroup container, View imageView, TextView text){
      removeViews(container, imageView, text);
   }

   /**
    * Rebuilds roiRect from the ACTION_DOWN position and the current finger position, each mapped
    * into bitmap fractions and clamped to 0..1 so the area never leaves the image. Min and max
    * keep the rectangle valid whichever way the finger moves: start (0.6, 0.2) and current (0.3,
    * 0.5) give L 0.3, T 0.2, R 0.6, B 0.5. On ACTION_DOWN both ends are the same point, giving an
    * empty rectangle.
    */
   private final void handleROIMove(float touchX, float touchY) {
      ImageView imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewWidth = imageView.getWidth();
      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewHeight = imageView.getHeight();
      float bitmapWidth;
      if (this.selectedBitmap != null) {
         bitmapWidth = this.selectedBitmap.getWidth();
      } else {
         bitmapWidth = 1080.0F;
      }

      float bitmapHeight;
      if (this.selectedBitmap != null) {
         bitmapHeight = this.selectedBitmap.getHeight();
      } else {
         bitmapHeight = 2400.0F;
      }

      float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
      float scaledWidth = bitmapWidth * scale;
      float offsetX = (viewWidth - scaledWidth) / 2.0F;
      float scaledHeight = bitmapHeight * scale;
      float offsetY = (viewHeight - scaledHeight) / 2.0F;
      float currentX = MathUtils.clamp((touchX - offsetX) / scaledWidth, 0.0F, 1.0F);
      float currentY = MathUtils.clamp((touchY - offsetY) / scaledHeight, 0.0F, 1.0F);
      float startX = MathUtils.clamp((this.initialTouchX - offsetX) / scaledWidth, 0.0F, 1.0F);
      float startY = MathUtils.clamp((this.initialTouchY - offsetY) / scaledHeight, 0.0F, 1.0F);
      RectF roi = new RectF(Math.min(startX, currentX), Math.min(startY, currentY), Math.max(startX, currentX), Math.max(startY, currentY));
      this.roiRect = roi;
      TextView infoText = this.infoText;
      if (infoText == null) {
         CoroutineUtilsKt.throwUninitialized("infoText");
         throw null;
      }

      String roiText = String.format(Locale.US, "ÁREA: L=%.1f%%, T=%.1f%%, R=%.1f%%, B=%.1f%%", Arrays.copyOf(new Object[]{roi.left * 100.0F, roi.top * 100.0F, roi.right * 100.0F, roi.bottom * 100.0F}, 4));
      infoText.setText(roiText);
      // The redraw makes the dashed area follow the finger; it only appears while detection mode
      // is on.
      this.drawPointsOnBitmap();
   }

   /**
    * Adds a point for a tap that falls on the image. The touch is turned into bitmap pixels by
    * taking off the margin and dividing by the scale, then checked against the bitmap bounds, and
    * stored as a fraction of the bitmap size.
    */
   private final void handleTouch(float touchX, float touchY) {
      ImageView imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewWidth = imageView.getWidth();
      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewHeight = imageView.getHeight();
      float bitmapWidth;
      if (this.selectedBitmap != null) {
         bitmapWidth = this.selectedBitmap.getWidth();
      } else {
         bitmapWidth = 1080.0F;
      }

      float bitmapHeight;
      if (this.selectedBitmap != null) {
         bitmapHeight = this.selectedBitmap.getHeight();
      } else {
         bitmapHeight = 2400.0F;
      }

      float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
      // With view 1080x2000, bitmap 1080x2400, scale 0.833 and a 90 px left margin: touch x 90
      // gives bitmapX 0 and x 990 gives 1080, the two edges; x 60 gives -36, fails the check below
      // and adds nothing.
      float bitmapX = (touchX - (viewWidth - bitmapWidth * scale) / 2.0F) / scale;
      float bitmapY = (touchY - (viewHeight - bitmapHeight * scale) / 2.0F) / scale;
      if (0.0F <= bitmapX && bitmapX <= bitmapWidth && 0.0F <= bitmapY && bitmapY <= bitmapHeight) {
         float relativeX = bitmapX / bitmapWidth;
         float relativeY = bitmapY / bitmapHeight;
         // Detection mode keeps a single target, so a new tap replaces the list instead of
         // appending to it.
         if (this.isDetectionMode) {
            this.calibrationPoints.clear();
         }

         this.calibrationPoints.add(new PointF(relativeX, relativeY));
         StringBuilder message = new StringBuilder();
         // The toast shows the percentages cut to whole numbers, so 0.257 reads 25.
         message.append("Punto añadido (%X:");
         message.append((int)(relativeX * 100.0F));
         message.append(", %Y:");
         message.append((int)(relativeY * 100.0F));
         message.append(')');
         Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show();
         this.drawPointsOnBitmap();
         MaterialButton saveButton = this.saveButton;
         if (saveButton == null) {
            CoroutineUtilsKt.throwUninitialized("saveButton");
            throw null;
         }

         // 0 is View.VISIBLE and 8 is View.GONE: save and test appear once at least one point
         // exists.
         saveButton.setVisibility(!this.calibrationPoints.isEmpty() ? 0 : 8);
         Button testButton = this.testButton;
         if (testButton == null) {
            CoroutineUtilsKt.throwUninitialized("testButton");
            throw null;
         }

         int visibility;
         if (this.calibrationPoints.isEmpty()) {
            visibility = 8;
         } else {
            visibility = 0;
         }

         testButton.setVisibility(visibility);
      }
   }

   public static void onClearClick(VisualCalibrationActivity activity, View view){
      clearClick(activity, view);
   }

   public static void onSaveClick(VisualCalibrationActivity activity, View view){
      saveClick(activity, view);
   }

   public static void onRoiToggleClick(VisualCalibrationActivity activity, MaterialButton btn, View v){
      roiToggleClick(activity, btn, v);
   }

   public static void onModeChanged(VisualCalibrationActivity activity, CompoundButton buttonView, boolean isChecked){
      modeChanged(activity, buttonView, isChecked);
   }

   /**
    * Restores the stored state for this app and action: the mode (default fixed), the square size
    * (default 150), the switch and search-area button to match, the search area if stored, and
    * then the point list. The JSON list under the v2 key is read first; when it is missing or
    * cannot be parsed, a single point comes from the _x and _y keys. The list is cleared first, so
    * a second call never doubles the points.
    */
   private final void loadExistingPoints() {
      SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
      String pointsJson = prefs.getString(CommonHelpers.concat4("visual_clicks_v2_", this.appId, "_", this.actionType), null);
      this.calibrationPoints.clear();
      // Mode and square size are read before the switch and button are updated, so both reflect
      // the stored mode.
      this.isDetectionMode = prefs.getBoolean(CommonHelpers.concat4("visual_click_mode_", this.appId, "_", this.actionType), false);
      this.detectionSquareSize = prefs.getFloat(CommonHelpers.concat4("visual_click_square_size_", this.appId, "_", this.actionType), 150.0F);
      SwitchCompat switchMode = this.switchMode;
      if (switchMode == null) {
         CoroutineUtilsKt.throwUninitialized("switchMode");
         throw null;
      }

      switchMode.setChecked(this.isDetectionMode);
      Button roiButton = this.roiButton;
      if (roiButton == null) {
         CoroutineUtilsKt.throwUninitialized("roiButton");
         throw null;
      }

      int visibility;
      if (this.isDetectionMode) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      roiButton.setVisibility(visibility);
      String roiJson = prefs.getString(CommonHelpers.concat4("visual_click_roi_", this.appId, "_", this.actionType), null);
      // A malformed stored area is ignored and roiRect keeps whatever it held.
      if (roiJson != null) {
         try {
            JSONObject roiObject = new JSONObject(roiJson);
            this.roiRect = new RectF((float)roiObject.getDouble("l"), (float)roiObject.getDouble("t"), (float)roiObject.getDouble("r"), (float)roiObject.getDouble("b"));
         } catch (Exception e) {
         }
      }

      float legacyX;
      float legacyY;
      if (pointsJson != null) {
         try {
            JSONArray pointsArray = new JSONArray(pointsJson);
            int length = pointsArray.length();

            for(int i = 0; i < length; ++i) {
               JSONObject pointObject = pointsArray.getJSONObject(i);
               this.calibrationPoints.add(new PointF((float)pointObject.getDouble("x"), (float)pointObject.getDouble("y")));
            }
         } catch (Exception e) {
            // Fall back to the single-point keys
            legacyX = prefs.getFloat(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_x"), -1.0F);
            legacyY = prefs.getFloat(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_y"), -1.0F);
            // Only x is compared with the -1 default that means "not saved"; x of 0 is a valid
            // point on the left edge.
            if (legacyX >= 0.0F) {
               this.calibrationPoints.add(new PointF(legacyX, legacyY));
            }
         }
      } else {
         legacyX = prefs.getFloat(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_x"), -1.0F);
         legacyY = prefs.getFloat(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_y"), -1.0F);
         if (legacyX >= 0.0F) {
            this.calibrationPoints.add(new PointF(legacyX, legacyY));
         }
      }

      // Redraw and show save and test only when something was loaded; with no points the buttons
      // keep their current state.
      if (!this.calibrationPoints.isEmpty()) {
         this.drawPointsOnBitmap();
         MaterialButton saveButton = this.saveButton;
         if (saveButton == null) {
            CoroutineUtilsKt.throwUninitialized("saveButton");
            throw null;
         }

         saveButton.setVisibility(View.VISIBLE);
         Button testButton = this.testButton;
         if (testButton == null) {
            CoroutineUtilsKt.throwUninitialized("testButton");
            throw null;
         }

         testButton.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Reopens the screenshot last picked for this app, stored as a URI string; with no saved URI
    * nothing is loaded. Errors are logged and leave the screen empty.
    */
   private final void loadLastUsedImage() {
      SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
      String key = "visual_click_last_image_" + this.appId;
      String uriString = prefs.getString(key, null);
      if (uriString != null) {
         try {
            Uri uri = Uri.parse(uriString);
            uri.getClass();
            this.loadSelectedImage(uri);
         } catch (Exception e) {
            Log.e("VisualCalib", "Error cargando imagen previa", e);
         }
      }

   }

   /**
    * Decodes the image behind the URI into selectedBitmap, shows it, swaps the select button for
    * the delete button and stores the URI for loadLastUsedImage. If decoding returns null,
    * selectedBitmap becomes null, the placeholder size applies and the buttons stay as they were.
    * Points are loaded after both success and failure, so a broken image still lets the saved
    * calibration be shown and edited.
    */
   private final void loadSelectedImage(Uri uri) {
      try {
         // Taking a persistable grant lets the URI be reopened in a later session; when the
         // provider offers none the exception is ignored and decoding still goes ahead.
         this.getContentResolver().takePersistableUriPermission(uri, 1);
      } catch (Exception e) {
      }

      try {
         InputStream stream = this.getContentResolver().openInputStream(uri);
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inMutable = true;
         Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
         if (stream != null) {
            stream.close();
         }
         this.selectedBitmap = bitmap;
         if (bitmap != null) {
            ImageView imageView = this.imageView;
            if (imageView == null) {
               CoroutineUtilsKt.throwUninitialized("imageView");
               throw null;
            }

            imageView.setImageBitmap(bitmap);
            Button selectImageButton = this.selectImageButton;
            if (selectImageButton == null) {
               CoroutineUtilsKt.throwUninitialized("selectImageButton");
               throw null;
            }

            selectImageButton.setVisibility(View.GONE);
            Button clearImageButton = this.clearImageButton;
            if (clearImageButton == null) {
               CoroutineUtilsKt.throwUninitialized("clearImageButton");
               throw null;
            }

            clearImageButton.setVisibility(View.VISIBLE);
            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
            String key = "visual_click_last_image_" + this.appId;
            // The URI is stored only after a successful decode, so an unreadable URI is not
            // remembered.
            prefs.edit().putString(key, uri.toString()).apply();
         }

         TextView infoText = this.infoText;
         if (infoText == null) {
            CoroutineUtilsKt.throwUninitialized("infoText");
            throw null;
         }

         infoText.setText("Toca para añadir o quitar puntos de la secuencia");
         Button roiButton = this.roiButton;
         if (roiButton == null) {
            CoroutineUtilsKt.throwUninitialized("roiButton");
            throw null;
         }

         int visibility;
         if (this.isDetectionMode) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         roiButton.setVisibility(visibility);
         this.loadExistingPoints();
      } catch (Exception e) {
         Log.e("VisualCalib", "Error cargando imagen", e);
         Toast.makeText(this, "Error cargando imagen. Usando modo sin fondo.", Toast.LENGTH_SHORT).show();
         this.loadExistingPoints();
      }

   }

   public static void broadcastClickIndicator(VisualCalibrationActivity activity, PointF relPoint, int color){
      sendIndicatorBroadcast(activity, relPoint, color);
   }

   /**
    * Switching mode drops all points and leaves search-area editing, and the redraw then shows the
    * bare image. The search-area button is shown only in detection mode; roiRect itself is kept.
    */
   private static final void modeChanged(VisualCalibrationActivity activity, CompoundButton buttonView, boolean isChecked) {
      buttonView.getClass();
      activity.isDetectionMode = isChecked;
      activity.isROIMode = false;
      TextView infoText = activity.infoText;
      if (infoText == null) {
         CoroutineUtilsKt.throwUninitialized("infoText");
         throw null;
      }

      infoText.setText(isChecked ? "Encuadra el elemento a detectar" : "Toca para añadir puntos de la secuencia");
      activity.calibrationPoints.clear();
      activity.drawPointsOnBitmap();
      int visibility;
      if (isChecked) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      Toast.makeText(activity, isChecked ? "Detección Visual" : "Posición Fija", Toast.LENGTH_SHORT).show();
      Button roiButton = activity.roiButton;
      if (roiButton == null) {
         CoroutineUtilsKt.throwUninitialized("roiButton");
         throw null;
      }

      roiButton.setVisibility(visibility);
   }

   private static final void runSimulate(VisualCalibrationActivity activity, View view) {
      activity.simulateSequence();
   }

   /**
    * Toggles search-area editing. The button turns yellow while it is on and back to cyan when
    * off; while on, drags reshape the area instead of placing or moving points.
    */
   private static final void roiToggleClick(VisualCalibrationActivity activity, MaterialButton btn, View view) {
      activity.isROIMode = !activity.isROIMode;
      if (activity.isROIMode) {
         Toast.makeText(activity, "Modo ROI: Arrastra para definir el área de búsqueda", Toast.LENGTH_LONG).show();
         btn.setIconTint(ColorStateList.valueOf(Color.YELLOW));
         btn.setStrokeColor(ColorStateList.valueOf(Color.YELLOW));
      } else {
         btn.setIconTint(ColorStateList.valueOf(Color.CYAN));
         btn.setStrokeColor(ColorStateList.valueOf(Color.CYAN));
      }

      activity.drawPointsOnBitmap();
   }

   private static final void clearClick(VisualCalibrationActivity activity, View view) {
      activity.clearImage();
   }

   private static final void saveClick(VisualCalibrationActivity activity, View view) {
      activity.saveCoordinates();
   }

   /**
    * Touch handler for the overlay; it always returns true so the overlay keeps receiving the rest
    * of the gesture. Each event first goes to the scale detector, and while a pinch is in progress
    * DOWN and MOVE skip point and area handling. ACTION_DOWN records the start, then starts an
    * area drag, grabs the point under the finger, or adds a new point and holds it. MOVE tracks
    * the farthest distance and drags the area or the held point. UP and CANCEL share the release
    * path; other actions are consumed without effect.
    */
   private static final boolean handleCanvasTouch(VisualCalibrationActivity activity, View view, MotionEvent event) {
      ScaleGestureDetector detector = activity.scaleDetector;
      if (detector == null) {
         CoroutineUtilsKt.throwUninitialized("scaleDetector");
         throw null;
      }

      detector.onTouchEvent(event);
      int action = event.getAction();
      if (action != MotionEvent.ACTION_DOWN) {
         if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
               float deltaX = event.getX() - activity.initialTouchX;
               float deltaY = event.getY() - activity.initialTouchY;
               // Distance is measured from the DOWN position, not from the previous event, so
               // moving away and coming back still counts as having moved.
               float distance = (float)Math.sqrt((double)(deltaY * deltaY + deltaX * deltaX));
               if (distance > activity.maxDistanceTraveled) {
                  activity.maxDistanceTraveled = distance;
               }

               detector = activity.scaleDetector;
               if (detector == null) {
                  CoroutineUtilsKt.throwUninitialized("scaleDetector");
                  throw null;
               }

               if (!detector.isInProgress()) {
                  if (activity.isROIMode) {
                     activity.handleROIMove(event.getX(), event.getY());
                     return true;
                  }

                  int pointIndex = activity.draggingPointIndex;
                  if (pointIndex != -1) {
                     // Only movement past 10 view pixels marks the point as dragged; smaller
                     // jitter keeps the gesture a tap, which the release treats as a delete.
                     if (distance > 10.0F) {
                        activity.hasMovedDragging = true;
                     }

                     activity.updatePointPosition(pointIndex, event.getX(), event.getY());
                  }
               }

               return true;
            }

            if (action != MotionEvent.ACTION_CANCEL) {
               return true;
            }
         }

         // Reports how long the finger stayed down and how far it travelled; gestures of 50 ms or
         // less and area drags are not reported, and travel of 2 px or less is shown as a single
         // point.
         long duration = System.currentTimeMillis() - activity.touchStartTime;
         if (duration > 50L && !activity.isROIMode) {
            float traveled = activity.maxDistanceTraveled;
            String area;
            if (traveled > 2.0F) {
               area = String.format("%.1f px", Arrays.copyOf(new Object[]{traveled}, 1));
            } else {
               area = "Puntual";
            }

            Toast.makeText(activity, "Click: " + duration + "ms | Área: " + area, Toast.LENGTH_SHORT).show();
         }

         if (!activity.isROIMode) {
            int pointIndex = activity.draggingPointIndex;
            // A tap on an existing point without dragging removes it, in fixed mode only; in
            // detection mode tapping the target keeps it.
            if (pointIndex != -1 && !activity.hasMovedDragging && !activity.isDetectionMode) {
               activity.calibrationPoints.remove(pointIndex);
               activity.drawPointsOnBitmap();
               Toast.makeText(activity, "Punto eliminado", Toast.LENGTH_SHORT).show();
            }
         }

         // Cleared on each release so the next MOVE cannot drag a point held by an earlier
         // gesture.
         activity.draggingPointIndex = -1;
      } else {
         activity.touchStartTime = System.currentTimeMillis();
         activity.maxDistanceTraveled = 0.0F;
         detector = activity.scaleDetector;
         if (detector == null) {
            CoroutineUtilsKt.throwUninitialized("scaleDetector");
            throw null;
         }

         // If a pinch is already in progress, the touch start is not recorded and no point is
         // grabbed or added.
         if (!detector.isInProgress()) {
            activity.initialTouchX = event.getX();
            activity.initialTouchY = event.getY();
            activity.hasMovedDragging = false;
            if (activity.isROIMode) {
               activity.handleROIMove(event.getX(), event.getY());
               return true;
            }

            // A touch within 0.08 of an existing point on both axes grabs that point for dragging
            // instead of adding a new one.
            activity.draggingPointIndex = activity.findPointAt(event.getX(), event.getY());
            if (activity.draggingPointIndex == -1) {
               int pointCount = activity.calibrationPoints.size();
               // The current last point is kept by reference so the check below can tell whether
               // handleTouch appended a new one.
               PointF lastPoint = pointCount > 0 ? activity.calibrationPoints.get(pointCount - 1) : null;
               activity.handleTouch(event.getX(), event.getY());
               // The held point is the point just added when the touch fell on the image (the last
               // in the list); a touch outside the image adds and holds nothing. Setting
               // hasMovedDragging keeps the release from treating the touch as a tap and deleting
               // the new point.
               int lastIndex = activity.calibrationPoints.size() - 1;
               if (lastIndex >= 0 && activity.calibrationPoints.get(lastIndex) != lastPoint) {
                  activity.draggingPointIndex = lastIndex;
               }
               activity.hasMovedDragging = true;
            }
         }
      }

      return true;
   }

   private static final void openGalleryClick(VisualCalibrationActivity activity, View view) {
      activity.openGallery();
   }

   /**
    * Opens the system document picker for images; persistable and read grants are requested so
    * loadSelectedImage can keep access to the chosen URI. The result comes back through
    * pickImageLauncher.
    */
   private final void openGallery() {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      this.pickImageLauncher.launch(intent);
   }

   private static final void handlePickResult(VisualCalibrationActivity activity, ActivityResult result) {
      // A cancelled pick or a missing URI changes nothing.
      if (result.getResultCode() == RESULT_OK) {
         Intent data = result.getData();
         Uri uri;
         if (data != null) {
            uri = data.getData();
         } else {
            uri = null;
         }

         if (uri != null) {
            activity.loadSelectedImage(uri);
         }

      }
   }

   /**
    * Writes the calibration for this app and action and closes the screen; with no points it
    * returns without saving or closing. It stores the point list as a JSON array of {"x","y"}
    * objects, the mode, the square size, the first point again under the _x and _y keys, the
    * app-wide enabled flag, and the search area when one exists. A null roiRect leaves any stored
    * area in place.
    */
   private final void saveCoordinates() {
      try {
         if (this.calibrationPoints.isEmpty()) {
            return;
         }

         SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
         JSONArray pointsArray = new JSONArray();
         for (PointF point : this.calibrationPoints) {
            JSONObject pointObject = new JSONObject();
            pointObject.put("x", point.x);
            pointObject.put("y", point.y);
            pointsArray.put(pointObject);
         }

         // The template is cropped only in detection mode and only when a real screenshot is
         // loaded, and it is written before the preferences are applied.
         if (this.isDetectionMode && this.selectedBitmap != null) {
            this.saveTemplateImage();
         }

         SharedPreferences.Editor editor = prefs.edit();
         editor.putString(CommonHelpers.concat4("visual_clicks_v2_", this.appId, "_", this.actionType), pointsArray.toString());
         editor.putBoolean("visual_click_enabled_" + this.appId, true);
         editor.putBoolean(CommonHelpers.concat4("visual_click_mode_", this.appId, "_", this.actionType), this.isDetectionMode);
         editor.putFloat(CommonHelpers.concat4("visual_click_square_size_", this.appId, "_", this.actionType), this.detectionSquareSize);
         editor.putFloat(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_x"), this.calibrationPoints.get(0).x);
         editor.putFloat(CommonHelpers.concat5("visual_click_", this.appId, "_", this.actionType, "_y"), this.calibrationPoints.get(0).y);
         RectF roi = this.roiRect;
         if (roi != null) {
            JSONObject roiObject = new JSONObject();
            roiObject.put("l", roi.left);
            roiObject.put("t", roi.top);
            roiObject.put("r", roi.right);
            roiObject.put("b", roi.bottom);
            editor.putString(CommonHelpers.concat4("visual_click_roi_", this.appId, "_", this.actionType), roiObject.toString());
         }

         editor.apply();
         Toast.makeText(this, "Configuración guardada en modo " + (this.isDetectionMode ? "Detección" : "Fijo"), Toast.LENGTH_LONG).show();
         // apply() updates the in-memory preferences at once, so the saved values are readable in
         // this process as soon as the screen closes.
         this.finish();
      } catch (Throwable error) {
         // JSONObject.put declares the checked JSONException; rethrow passes any failure up
         // unchecked instead of hiding it.
         throw rethrow(error);
      }

   }

   /**
    * Crops the area around the first point from the full screenshot and writes it as a PNG named
    * after the app and action in app-private storage. The crop is center plus or minus
    * detectionSquareSize, shifted or cut short at the edges: point (0.05, 0.5) on 1080x2400 with
    * size 150 gives center (54, 1200), left clamped from -96 to 0, top 1050, crop 300x300; at x
    * 0.95 the center is 1026, left 876 and the width is cut to 204.
    */
   private final void saveTemplateImage() {
      PointF point = this.calibrationPoints.get(0);
      Bitmap bitmap = this.selectedBitmap;
      if (bitmap != null) {
         int halfSize = (int)this.detectionSquareSize;
         int centerX = (int)(point.x * (float)bitmap.getWidth());
         int centerY = (int)(point.y * (float)bitmap.getHeight());
         int left = centerX - halfSize;
         if (left < 0) {
            left = 0;
         }

         int top = centerY - halfSize;
         if (top < 0) {
            top = 0;
         }

         int size = halfSize * 2;
         int cropWidth = bitmap.getWidth() - left;
         if (size <= cropWidth) {
            cropWidth = size;
         }

         int cropHeight = bitmap.getHeight() - top;
         if (size <= cropHeight) {
            cropHeight = size;
         }

         // When the clamped crop has no width or no height, no file is written.
         if (cropWidth > 0 && cropHeight > 0) {
            try {
               Bitmap template = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
               template.getClass();
               String fileName = "template_" + this.appId + "_" + this.actionType + ".png";
               // Mode 0 is Context.MODE_PRIVATE, so an existing template file with the same name
               // is overwritten.
               FileOutputStream stream = this.openFileOutput(fileName, 0);
               try {
                  template.compress(Bitmap.CompressFormat.PNG, 100, stream);
               } catch (Throwable error) {
                  Closer.closeFinally(stream, error);
                  throw error;
               }

               Closer.closeFinally(stream, null);
               Log.d("VisualCalib", "Template guardado: " + fileName);
            } catch (Exception e) {
               Log.e("VisualCalib", "Error guardando template", e);
            }
         }
      }
   }

   /**
    * Flashes a ring and a label over the preview at a stored point. It reverses the touch mapping
    * (fraction, then bitmap pixels, then scaled view pixels plus margin) and adds the image view's
    * own position in its parent, because the new views go into that parent with no layout rules.
    * With the 1080x2000 view example, (0.5, 0.5) lands at (540, 1000).
    */
   private final void showLocalIndicator(PointF point, int color) {
      ImageView imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      ViewParent parent = imageView.getParent();
      ViewGroup container;
      if (parent instanceof ViewGroup) {
         container = (ViewGroup)parent;
      } else {
         container = null;
      }

      // If the image view has no ViewGroup parent there is nowhere to add the indicator, so
      // nothing is shown.
      if (container == null) {
         return;
      }

      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewWidth = imageView.getWidth();
      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float viewHeight = imageView.getHeight();
      float bitmapWidth;
      if (this.selectedBitmap != null) {
         bitmapWidth = this.selectedBitmap.getWidth();
      } else {
         bitmapWidth = 1080.0F;
      }

      float bitmapHeight;
      if (this.selectedBitmap != null) {
         bitmapHeight = this.selectedBitmap.getHeight();
      } else {
         bitmapHeight = 2400.0F;
      }

      float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
      float localX = point.x * bitmapWidth * scale + (viewWidth - bitmapWidth * scale) / 2.0F;
      float localY = point.y * bitmapHeight * scale + (viewHeight - bitmapHeight * scale) / 2.0F;
      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float screenX = imageView.getX() + localX;
      imageView = this.imageView;
      if (imageView == null) {
         CoroutineUtilsKt.throwUninitialized("imageView");
         throw null;
      }

      float screenY = imageView.getY() + localY;
      View indicator = new View(this);
      indicator.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
      GradientDrawable background = new GradientDrawable();
      background.setShape(GradientDrawable.OVAL);
      background.setColor(color);
      background.setStroke(4, Color.argb(180, 255, 255, 255));
      indicator.setBackground(background);
      // The 150 px view is shifted by half its size so its center sits on the point; scaling
      // pivots on the view's center, so the ring starts at 2.5x and then shrinks to 0.8x while
      // fading out over 700 ms.
      indicator.setTranslationX(screenX - 75.0F);
      indicator.setTranslationY(screenY - 75.0F);
      indicator.setElevation(15.0F);
      indicator.setScaleX(2.5F);
      indicator.setScaleY(2.5F);
      indicator.setAlpha(1.0F);
      container.addView(indicator);
      TextView label = new TextView(this);
      String labelText = String.format(Locale.US, "CLICK: %.1f%%, %.1f%%", Arrays.copyOf(new Object[]{point.x * 100.0F, point.y * 100.0F}, 2));
      label.setText(labelText);
      label.setTextColor(Color.WHITE);
      label.setBackgroundColor(Color.argb(160, 0, 0, 0));
      label.setPadding(20, 10, 20, 10);
      label.setTextSize(14.0F);
      label.setTranslationX(screenX - 150.0F);
      label.setTranslationY(screenY - 120.0F);
      label.setElevation(20.0F);
      container.addView(label);
      // Removes both views once the fade-out ends
      indicator.animate().scaleX(0.8F).scaleY(0.8F).alpha(0.0F).setDuration(700L).withEndAction(new DispatchTask(container, indicator, label, (byte)4)).start();
   }

   private static final void removeViews(ViewGroup container, View imageView, TextView text) {
      container.removeView(imageView);
      container.removeView(text);
   }

   /**
    * Previews the sequence timing: each point gets a ClickIndicatorTask posted on the image view
    * with a delay of its index times 800 ms, so three points fire at 0, 800 and 1600 ms in list
    * order. Does nothing when there are no points. Each task receives the PointF object as it was
    * when posted.
    */
   private final void simulateSequence() {
      if (!this.calibrationPoints.isEmpty()) {
         // Same color choice as drawPointsOnBitmap, so the flashes match the drawn points.
         boolean isAccept = CoroutineUtilsKt.areEqual(this.actionType, "accept");
         int green = 175;
         int blue = 80;
         int red = 76;
         if (!isAccept) {
            green = 67;
            blue = 54;
            red = 244;
         }

         int pointColor = Color.argb(180, red, green, blue);
         String message = "Probando secuencia de " + this.calibrationPoints.size() + " puntos...";
         Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
         Iterator<PointF> iterator = this.calibrationPoints.iterator();

         for(int index = 0; iterator.hasNext(); ++index) {
            PointF point = iterator.next();
            if (index < 0) {
               ArrayUtils.throwIndexOverflow();
               throw null;
            }

            ImageView imageView = this.imageView;
            if (imageView == null) {
               CoroutineUtilsKt.throwUninitialized("imageView");
               throw null;
            }

            imageView.postDelayed(new ClickIndicatorTask(this, point, pointColor), (long)index * 800L);
         }
      }
   }

   /**
    * Shows the indicator on this screen, then sends the point and color as a broadcast limited to
    * this app's package; only receivers holding the named permission get it. The extras carry the
    * stored fractions, not pixels.
    */
   private static final void sendIndicatorBroadcast(VisualCalibrationActivity activity, PointF point, int color){
      activity.showLocalIndicator(point, color);
      Intent intent = new Intent("click.nivla.driver.earningsoptimizer.ACTION_SHOW_CLICK_INDICATOR");
      intent.setPackage(activity.getPackageName());
      intent.putExtra("EXTRA_COORD_X", point.x);
      intent.putExtra("EXTRA_COORD_Y", point.y);
      intent.putExtra("EXTRA_COLOR", color);
      activity.sendBroadcast(intent, "click.nivla.driver.earningsoptimizer.permission.PRIVATE_BROADCAST");
   }

   /**
    * Moves a held point to the finger using the same margin math, clamped to 0..1 so dragging past
    * the image pins the point to its edge. An index outside the list is ignored, and the entry is
    * replaced by a new PointF rather than changed in place.
    */
   private final void updatePointPosition(int index, float touchX, float touchY) {
      if (index >= 0 && index < this.calibrationPoints.size()) {
         ImageView imageView = this.imageView;
         if (imageView == null) {
            CoroutineUtilsKt.throwUninitialized("imageView");
            throw null;
         }

         float viewWidth = imageView.getWidth();
         imageView = this.imageView;
         if (imageView == null) {
            CoroutineUtilsKt.throwUninitialized("imageView");
            throw null;
         }

         float viewHeight = imageView.getHeight();
         float bitmapWidth;
         if (this.selectedBitmap != null) {
            bitmapWidth = this.selectedBitmap.getWidth();
         } else {
            bitmapWidth = 1080.0F;
         }

         float bitmapHeight;
         if (this.selectedBitmap != null) {
            bitmapHeight = this.selectedBitmap.getHeight();
         } else {
            bitmapHeight = 2400.0F;
         }

         float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
         float scaledWidth = bitmapWidth * scale;
         float scaledHeight = bitmapHeight * scale;
         float offsetX = (viewWidth - scaledWidth) / 2.0F;
         float offsetY = (viewHeight - scaledHeight) / 2.0F;
         float relativeX = MathUtils.clamp((touchX - offsetX) / scaledWidth, 0.0F, 1.0F);
         float relativeY = MathUtils.clamp((touchY - offsetY) / scaledHeight, 0.0F, 1.0F);
         this.calibrationPoints.set(index, new PointF(relativeX, relativeY));
         float percentX = relativeX * 100.0F;
         float percentY = relativeY * 100.0F;
         TextView infoText = this.infoText;
         if (infoText == null) {
            CoroutineUtilsKt.throwUninitialized("infoText");
            throw null;
         }

         Object[] args = new Object[]{index + 1, percentX, percentY};
         String text = String.format(Locale.US, "Moviendo punto %d: %.1f%%, %.1f%%", Arrays.copyOf(args, 3));
         infoText.setText(text);
         this.drawPointsOnBitmap();
      }
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      String appIdExtra = this.getIntent().getStringExtra("EXTRA_APP_ID");
      if (appIdExtra == null) {
         appIdExtra = "";
      }

      this.appId = appIdExtra;
      String actionTypeExtra = this.getIntent().getStringExtra("EXTRA_ACTION_TYPE");
      if (actionTypeExtra == null) {
         actionTypeExtra = "accept";
      }

      // Any value other than "accept" counts as the reject side for the title and the point
      // colors, but is still used as given in every storage key.
      this.actionType = actionTypeExtra;
      if (this.appId.length() == 0) {
         Toast.makeText(this, "Error: App ID no especificado", Toast.LENGTH_SHORT).show();
         this.finish();
      } else {
         RelativeLayout root = new RelativeLayout(this);
         root.setBackgroundColor(Color.BLACK);
         ImageView newImageView = new ImageView(this);
         newImageView.setId(View.generateViewId());
         newImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
         newImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
         this.imageView = newImageView;
         // handleCanvasTouch feeds every overlay event to this detector, and point handling pauses
         // while it reports a pinch.
         this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener(this));
         // Transparent overlay that receives the touch events over the image
         View touchOverlay = new View(this);
         ImageView imageView = this.imageView;
         if (imageView == null) {
            CoroutineUtilsKt.throwUninitialized("imageView");
            throw null;
         }

         // The overlay reuses the image view's layout params, so it covers the same full-screen
         // area and its touch coordinates match the image view's, which the fit-center math relies
         // on.
         touchOverlay.setLayoutParams(imageView.getLayoutParams());
         touchOverlay.setOnTouchListener(new TouchDispatcher(this, (byte)3));
         TextView newInfoText = new TextView(this);
         newInfoText.setText("Toca para añadir puntos en orden");
         newInfoText.setTextColor(Color.WHITE);
         newInfoText.setBackgroundColor(Color.parseColor("#80000000"));
         newInfoText.setPadding(32, 16, 32, 16);
         newInfoText.setTextSize(14.0F);
         RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         infoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
         infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         infoParams.setMargins(0, 0, 0, 250);
         newInfoText.setLayoutParams(infoParams);
         this.infoText = newInfoText;
         MaterialButton selectButton = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonStyle);
         selectButton.setText("Seleccionar Captura de Pantalla");
         selectButton.setIconResource(android.R.drawable.ic_menu_gallery);
         selectButton.setCornerRadius(30);
         RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         selectParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         selectParams.setMargins(60, 0, 60, 0);
         selectButton.setLayoutParams(selectParams);
         selectButton.setOnClickListener(new CalibrationClickListener(this, (byte)0));
         this.selectImageButton = selectButton;
         LinearLayout toolbar = new LinearLayout(this);
         toolbar.setOrientation(LinearLayout.HORIZONTAL);
         toolbar.setGravity(Gravity.CENTER);
         RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         toolbarParams.setMargins(0, 40, 0, 0);
         toolbar.setLayoutParams(toolbarParams);
         MaterialSwitch modeSwitch = new MaterialSwitch(this);
         // The switch starts off; loadExistingPoints later sets it from the stored mode.
         modeSwitch.setChecked(false);
         LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         switchParams.setMargins(15, 0, 15, 0);
         modeSwitch.setLayoutParams(switchParams);
         modeSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, (byte)3));
         this.switchMode = modeSwitch;
         MaterialButton playButton = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
         playButton.setIconResource(android.R.drawable.ic_media_play);
         playButton.setIconTint(ColorStateList.valueOf(Color.WHITE));
         playButton.setStrokeColor(ColorStateList.valueOf(Color.WHITE));
         playButton.setIconSize(60);
         playButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
         playButton.setCornerRadius(100);
         // The toolbar buttons start hidden; loading an image or placing points reveals them.
         playButton.setVisibility(View.GONE);
         LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(110, 110);
         playParams.setMargins(15, 0, 15, 0);
         playButton.setLayoutParams(playParams);
         playButton.setPadding(0, 0, 0, 0);
         playButton.setInsetTop(0);
         playButton.setInsetBottom(0);
         playButton.setOnClickListener(new CalibrationClickListener(this, (byte)1));
         this.testButton = playButton;
         MaterialButton cropButton = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
         cropButton.setIconResource(android.R.drawable.ic_menu_crop);
         cropButton.setIconTint(ColorStateList.valueOf(Color.CYAN));
         cropButton.setStrokeColor(ColorStateList.valueOf(Color.CYAN));
         cropButton.setIconSize(60);
         cropButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
         cropButton.setCornerRadius(100);
         cropButton.setVisibility(View.GONE);
         LinearLayout.LayoutParams cropParams = new LinearLayout.LayoutParams(110, 110);
         cropParams.setMargins(15, 0, 15, 0);
         cropButton.setLayoutParams(cropParams);
         cropButton.setPadding(0, 0, 0, 0);
         cropButton.setInsetTop(0);
         cropButton.setInsetBottom(0);
         cropButton.setOnClickListener(new ResetClickListener(this, cropButton, (byte)6));
         this.roiButton = cropButton;
         MaterialButton deleteButton = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
         deleteButton.setIconResource(android.R.drawable.ic_menu_delete);
         deleteButton.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#FF5252")));
         deleteButton.setIconTint(ColorStateList.valueOf(Color.parseColor("#FF5252")));
         deleteButton.setIconSize(60);
         deleteButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
         deleteButton.setCornerRadius(100);
         deleteButton.setVisibility(View.GONE);
         LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(110, 110);
         deleteParams.setMargins(15, 0, 15, 0);
         deleteButton.setLayoutParams(deleteParams);
         deleteButton.setPadding(0, 0, 0, 0);
         deleteButton.setInsetTop(0);
         deleteButton.setInsetBottom(0);
         deleteButton.setOnClickListener(new CalibrationClickListener(this, (byte)2));
         this.clearImageButton = deleteButton;
         MaterialButton storeButton = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonStyle);
         storeButton.setIconResource(android.R.drawable.ic_menu_save);
         storeButton.setIconSize(60);
         storeButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
         storeButton.setCornerRadius(100);
         storeButton.setVisibility(View.GONE);
         LinearLayout.LayoutParams storeParams = new LinearLayout.LayoutParams(110, 110);
         storeParams.setMargins(15, 0, 15, 0);
         storeButton.setLayoutParams(storeParams);
         storeButton.setPadding(0, 0, 0, 0);
         storeButton.setInsetTop(0);
         storeButton.setInsetBottom(0);
         storeButton.setOnClickListener(new CalibrationClickListener(this, (byte)3));
         this.saveButton = storeButton;
         MaterialSwitch switchMode = this.switchMode;
         if (switchMode == null) {
            CoroutineUtilsKt.throwUninitialized("switchMode");
            throw null;
         }

         toolbar.addView(switchMode);
         Button button = this.testButton;
         if (button == null) {
            CoroutineUtilsKt.throwUninitialized("testButton");
            throw null;
         }

         toolbar.addView(button);
         button = this.roiButton;
         if (button == null) {
            CoroutineUtilsKt.throwUninitialized("roiButton");
            throw null;
         }

         toolbar.addView(button);
         button = this.clearImageButton;
         if (button == null) {
            CoroutineUtilsKt.throwUninitialized("clearImageButton");
            throw null;
         }

         toolbar.addView(button);
         MaterialButton saveButton = this.saveButton;
         if (saveButton == null) {
            CoroutineUtilsKt.throwUninitialized("saveButton");
            throw null;
         }

         toolbar.addView(saveButton);
         imageView = this.imageView;
         if (imageView == null) {
            CoroutineUtilsKt.throwUninitialized("imageView");
            throw null;
         }

         // Order matters: later children draw on top, so the overlay lies above the image and
         // catches its touches, while the info text, select button and toolbar lie above the
         // overlay and still get their own clicks.
         root.addView(imageView);
         root.addView(touchOverlay);
         TextView infoText = this.infoText;
         if (infoText == null) {
            CoroutineUtilsKt.throwUninitialized("infoText");
            throw null;
         }

         root.addView(infoText);
         Button selectImageButton = this.selectImageButton;
         if (selectImageButton == null) {
            CoroutineUtilsKt.throwUninitialized("selectImageButton");
            throw null;
         }

         root.addView(selectImageButton);
         root.addView(toolbar);
         this.setContentView(root);
         String actionLabel;
         if (CoroutineUtilsKt.areEqual(this.actionType, "accept")) {
            actionLabel = "ACEPTAR";
         } else {
            actionLabel = "RECHAZAR";
         }

         // The title names the app id and which side, accept or reject, is being calibrated.
         this.setTitle(CommonHelpers.concat5("Macro: ", this.appId, " (", actionLabel, ")"));
         this.loadLastUsedImage();
      }

   }

   // Throws the given throwable without declaring it as checked.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
