/*
 * Lets the user request a return or exchange for an order passed in as a JSON string under the
 * "order" extra. onCreate fills the order header and one checkable row per product, with every
 * product selected at first. The user picks return (1) or exchange (2), types a reason and
 * attaches pictures from the gallery or camera, whose local paths collect in picturePaths. On
 * submit, pictures go to uploadPictures first; with none, submitExchange validates the form and
 * sends the order code, type, pipe-joined product ids, reason and picture names through MallApi2.
 * Request codes 0 and 1 tie each picker launch to its handler in onActivityResult.
 */
package com.brivetra.mall.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.AddPhotoPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.OrderCommoditiesInfo;
import com.zl.smartmall.library.response.ReturnApplyHandler;
import com.zl.smartmall.library.response.ReturnImageUploadHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchange/return taking orders and the entry of picture-selection
 */
public class ApplyExchange extends BaseActivity implements View.OnClickListener, AddPhotoPanel.OnPanelItemSelectedListener {

  // private member variables
  private static final String   TAG                  = ApplyExchange.class.getSimpleName();

  // member variable
  // ---------------------------------------------------------------------------------
  private JSONObject            orderJson;
  /**
   * Filled from the order's "product" array; stays empty if the JSON fails to parse, and then
   * addProductViews adds no rows.
   */
  private List                  products;                  // Order commodity collection
  /**
   * Holds Integer product ids. addProductViews adds every product, so all start selected, and
   * toggleProductSelected removes or re-adds an id on each tap.
   */
  private List                  selectedProductIds;        // Need the product id to be returned is selected
  /**
   * Local file paths of the attached pictures, in the order they were added; the on-screen
   * thumbnails run in the reverse order, because each one is inserted at index 0.
   */
  List                          picturePaths;
  /**
   * Starts at 2, the value the exchange option sets; the return option sets 1. It is passed to
   * submitReturn unchanged.
   */
  private int                   exchangeType         = 2;  // Return/exchanged type
  private ContentResolver       contentResolver;
  private LayoutInflater        inflater;
  private AddPhotoPanel         photoPanel;

  // member components
  // ---------------------------------------------------------------------------------
  private String                cacheDir;
  /**
   * Starts equal to cacheDir and is replaced by a new timestamped file path on each camera launch;
   * handleCameraResult reads whatever path was set last.
   */
  private String                cameraImagePath;
  private ReturnApplyHandler      exchangeCallback;
  private ReturnImageUploadHandler uploadCallback;
  /**
   * submitExchange drops its last character before sending, so any text appended here must end
   * with one extra trailing character.
   */
  StringBuilder                 pictureNames;
  /**
   * Reset to 0 by uploadPictures, which uploads the path at this index.
   */
  int                           pictureIndex;

  // ui components
  // ---------------------------------------------------------------------------------
  private View                  exchangeTypeSelectLayout;
  private LinearLayout          pictureContainer;
  private LinearLayout          productContainer;
  private EditText              reasonEdit;
  private TextView              receiverView, orderCodeView, dateView;
  private TextView              exchangeTypeView, statusView;

  @Override
  protected void onCreate ( Bundle savedInstanceState ) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apply_exchange);

    inflater = getLayoutInflater();
    this.products = new ArrayList();
    this.selectedProductIds = new ArrayList();
    this.picturePaths = new ArrayList();
    this.pictureNames = new StringBuilder();
    this.cameraImagePath = cacheDir = Tools.getStorageDir(getApplicationContext(), "/ImgTempCache");

    contentResolver = this.getContentResolver();

    // finds the view component
    showTitle("售后申请", false);
    pictureContainer = (LinearLayout) findViewById(R.id.layout_picture_thumb);
    productContainer = (LinearLayout) findViewById(R.id.layout_product_item);
    reasonEdit = (EditText) findViewById(R.id.et_reason);
    exchangeTypeSelectLayout = findViewById(R.id.layout_exchange_type_select);
    exchangeTypeView = (TextView) findViewById(R.id.tv_exchange_type);
    statusView = (TextView) findViewById(R.id.tv_status);
    receiverView = (TextView) findViewById(R.id.tv_receiver_name);
    orderCodeView = (TextView) findViewById(R.id.tv_order_code);
    dateView = (TextView) findViewById(R.id.tv_date);
    // initializing the component of the photo add panel
    photoPanel = (AddPhotoPanel) findViewById(R.id.select_pic_ll);
    photoPanel.setOnPanelItemSelectedListener(this);
    findViewById(R.id.btn_submit).setOnClickListener(this);
    findViewById(R.id.layout_exchange_type).setOnClickListener(this);
    findViewById(R.id.tv_return_product).setOnClickListener(this);
    findViewById(R.id.tv_exchange_product).setOnClickListener(this);
    findViewById(R.id.layout_add_photo).setOnClickListener(this);

    // gets an order from the object
    try {

      // A missing or malformed field throws JSONException, which skips every step after it in this
      // block, including the product list; initCallbacks and addProductViews still run.
      orderJson = new JSONObject(getIntent().getStringExtra("order"));

      receiverView.setText("收货人：" + orderJson.getString("receiver"));
      orderCodeView.setText("订单号：" + orderJson.getString("orderCode"));
      dateView.setText(Tools.formatTime(getApplicationContext(), orderJson.getLong("date"), false));

      // Only codes 0, 1, 2, 4, 5 and 6 are styled; any other value, such as 3, leaves the status
      // view as the layout defines it.
      switch (orderJson.getInt("orderStatus")) {
        case 0: // Not paid
          statusView.setText("未支付");
          statusView.setTextColor(getResources().getColor(R.color.text_color_my_order_red));
          statusView.setBackgroundResource(R.drawable.bg_my_orders_frame_red);
          break;
        case 1: // Stocking
          statusView.setText("备货中");
          statusView.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
          statusView.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
          break;
        case 2: // Delivering
          statusView.setText("发货中");
          statusView.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
          statusView.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
          break;
        case 4: // Have received goods
          statusView.setText("已签收");
          statusView.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
          statusView.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
          break;
        case 5: // Expired
          statusView.setText("已失效");
          statusView.setTextColor(getResources().getColor(R.color.RGB_888888));
          statusView.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
          break;
        case 6: // Cancelled
          statusView.setText("已取消");
          statusView.setTextColor(getResources().getColor(R.color.RGB_888888));
          statusView.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
          break;
      }
      products.addAll(OrderCommoditiesInfo.parse(orderJson.getJSONArray("product")));
    }
    catch (JSONException e) {
      CrashHandler.printException(e);
    }

    // Callbacks are created before any click can reach submitExchange or uploadPictures, which
    // pass them to MallApi2.
    initCallbacks();
    addProductViews();
  }

  @Override
  public boolean onCreateOptionsMenu ( Menu menu ) {
    // Returns true without adding items, so the menu stays empty.
    return true;
  }

  @Override
  public void onClick ( View v ) {

    switch (v.getId()) {
      case R.id.layout_exchange_type:
        // Tapping the type row toggles the picker; choosing an option below also hides it.
        if (exchangeTypeSelectLayout.getVisibility() == View.VISIBLE) {
          exchangeTypeSelectLayout.setVisibility(View.GONE);
        }
        else {
          exchangeTypeSelectLayout.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.tv_return_product:
        // Copies the tapped option's own label into the type view, so the shown text always
        // matches the chosen code.
        exchangeTypeView.setText(((TextView) v).getText());
        exchangeTypeSelectLayout.setVisibility(View.GONE);
        exchangeType = 1;
        break;
      case R.id.tv_exchange_product:
        exchangeTypeView.setText(((TextView) v).getText());
        exchangeTypeSelectLayout.setVisibility(View.GONE);
        exchangeType = 2;
        break;

      case R.id.iv_trashcan: // delete
        // The trashcan's parent is the thumbnail root, removed whole. Its tag holds the path set
        // by addCameraThumb or addPicturePathThumb; the list removes the first equal string.
        pictureContainer.removeView((View) v.getParent());
        picturePaths.remove(v.getTag());
        break;

      case R.id.layout_add_photo: // Add pictures
        photoPanel.show();
        break;

      case R.id.btn_submit:
        CrashHandler.logDebug(TAG, "退货类型"+exchangeType);
        // if there are images, upload pictures first.
        if (picturePaths.size() > 0)  {
          uploadPictures();
          for (String path:(List<String>)picturePaths){
            CrashHandler.logDebug(TAG, path);
          }
        }
        else
          submitExchange(); // Apply for exchange/return
        break;

      case R.id.layout_apply_exchange_item:
        // The row's tag is its check ImageView, whose own tag is the product id (see
        // addProductViews).
        toggleProductSelected((View) v.getTag());
        break;
    }

  }

  @Override
  public boolean onKeyDown ( int keyCode, KeyEvent event ) {

    boolean returnValue = true;

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back first closes an open type picker and only finishes the activity when the picker is
        // hidden. Returning true keeps the default back handling from running as well.
        if (exchangeTypeSelectLayout.getVisibility() == View.VISIBLE) {
          exchangeTypeSelectLayout.setVisibility(View.GONE);
        }
        else {
          finish();
        }
        break;
      default:
        returnValue = super.onKeyDown(keyCode, event);
        break;
    }

    return returnValue;

  }

  @Override
  public void onItemSelected ( int index ) {

    // Indices match the panel's items: 0 gallery, 1 camera, 2 cancel. The panel is dismissed on
    // every choice.
    switch (index) {
    // From the photo album
      case 0:
        // The three-picture limit is enforced only here, before a picker opens; when it is
        // reached, the panel just closes without opening one.
        if (picturePaths.size() < 3) {
          Tools.hideKeyboard(this);
          launchGalleryPicker();
        }
        photoPanel.dismiss();
        break;
      case 1: // Taking photos
        if (picturePaths.size() < 3) {
          Tools.hideKeyboard(this);
          launchCamera();
        }
        photoPanel.dismiss();
        break;
      case 2: // Cancel
        photoPanel.dismiss();
        break;
    }
  }

  private DisplayImageOptions buildImageOptions() {
    // Transparent placeholders for loading, failure and empty URIs, in-sample scaling, and memory
    // plus disk caching, used for the gallery thumbnails.
    return new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.color.transparent)
        .showImageOnFail(R.color.transparent)
        .showImageForEmptyUri(R.color.transparent)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .build();
  }

  @Override
  protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
    super.onActivityResult(requestCode, resultCode, data);

    // Codes 0 and 1 match the ones passed by launchGalleryPicker and launchCamera.
    switch (requestCode) {
      case 0: // Choose photos from the gallery
        handleGalleryResult(resultCode, data);
        break;
      case 1: // Taking photos
        handleCameraResult(resultCode, data);
        break;
    }

  }

  private void handleGalleryResult ( int resultCode, Intent data ) {
    // A cancelled pick returns early and adds no thumbnail.
    if (resultCode != RESULT_OK) {
      return;
    }

    Cursor cur = null;
    try {
      Uri selectedImage = data.getData();

      String[] filePathColumn = { MediaStore.Images.Media.DATA };
      cur = contentResolver.query(selectedImage, filePathColumn, null, null, null);
      // Asks the media store for the file path behind the picked content URI.
      int column_index = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

      String imagePath = null;
      if (cur.moveToFirst()) {
        String albumPath = cur.getString(column_index);
        // Target path in the cache dir, keeping the original file name
        imagePath = cacheDir + albumPath.substring(albumPath.lastIndexOf("/"));

        CrashHandler.logDebug(TAG, "相片路径 = "+imagePath);
        // The path returned by Tools.compressUriToPath is used from here on; an empty or null
        // result skips the thumbnail below.
        imagePath = Tools.compressUriToPath(this, imagePath, selectedImage);
      }

      if (!TextUtils.isEmpty(imagePath)) {
        addPicturePathThumb(imagePath, "file://" + imagePath);
      }

    }
    catch (OutOfMemoryError e) {
      // Only OutOfMemoryError is caught here; the cursor is closed in every case by the finally
      // block.
      CrashHandler.printException(e);
    }
    finally {
      if (cur != null) cur.close();
    }
  }

  private void handleCameraResult ( int resultCode, Intent data ) {
    if (resultCode != RESULT_OK) {
      return;
    }

    try {
      // Asks the media scanner to index the new photo.
      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraImagePath))));

      if (cameraImagePath != null) {
        // Get the size of the camera photo
        BitmapFactory.Options myOpt = new BitmapFactory.Options();
        // The first decode reads only the photo's width and height and allocates no pixels.
        myOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cameraImagePath, myOpt);

        // Decode a scaled-down bitmap for the thumbnail
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(cameraImagePath, Tools.calculateInSampleSize(myOpt.outWidth, myOpt.outHeight, Tools.dpToPx(getApplicationContext(), 68.0F),
        Tools.dpToPx(getApplicationContext(), 68.0F)));

        // A failed decode adds neither a thumbnail nor a path.
        if (bitmap == null || bitmap.isRecycled()) return;
        addCameraThumb(bitmap);
      }

    }
    catch (Exception e) {
      CrashHandler.printException(e);
    }
  }

  private void addCameraThumb ( Bitmap bitmap ) {
    // Inflating with the container as parent but not attached gives LinearLayout.LayoutParams,
    // which makes the cast and the 10 dp right margin work.
    View subView = inflater.inflate(R.layout.apply_exchange_picture_thumb,
        pictureContainer,
        false);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subView.getLayoutParams();
    params.rightMargin = Tools.dpToPx(getApplicationContext(), 10.0F);

    ImageView photoView = (ImageView) subView.findViewById(R.id.iv_picture);
    photoView.setImageBitmap(bitmap);

    ImageView removeButton = (ImageView) subView.findViewById(R.id.iv_trashcan);
    removeButton.setOnClickListener(this);
    // Reads cameraImagePath now, the file of the latest capture, so the trashcan tag and list
    // entry match this photo.
    removeButton.setTag(cameraImagePath);

    // Index 0 puts the newest thumbnail first, ahead of the add button's siblings.
    pictureContainer.addView(subView, 0);
    picturePaths.add(cameraImagePath);
  }

  private void addPicturePathThumb ( String path, String uri ) {
    View subView = inflater.inflate(R.layout.apply_exchange_picture_thumb,
        pictureContainer,
        false);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subView.getLayoutParams();
    params.rightMargin = Tools.dpToPx(getApplicationContext(), 10.0F);

    ImageView photoView = (ImageView) subView.findViewById(R.id.iv_picture);
    ImageLoader.getInstance().displayImage(uri, photoView, buildImageOptions());

    ImageView removeButton = (ImageView) subView.findViewById(R.id.iv_trashcan);
    removeButton.setOnClickListener(this);
    removeButton.setTag(path);

    pictureContainer.addView(subView, 0);
    picturePaths.add(path);
  }

  private void launchGalleryPicker() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, 0);
  }

  private void launchCamera() {
    // File path for the captured photo
    cameraImagePath = cacheDir + "/capture-" + System.currentTimeMillis() + ".jpg";
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    takePictureIntent.putExtra("scale", true);
    takePictureIntent.putExtra("noFaceDetection", true);
    // The camera app writes the full-size photo to this file.
    takePictureIntent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
    startActivityForResult(takePictureIntent, 1);
  }

  private void toggleProductSelected ( View view ) {
    // getTag returns Object, so remove(Object) drops the id by value, not by index. With duplicate
    // ids only one occurrence is removed per tap.
    if (selectedProductIds.contains(view.getTag())) {
      selectedProductIds.remove(view.getTag());
      ((ImageView) view).setImageResource(R.drawable.ic_apply_exchange_unchecked);
    }
    else {
      // The tag is always an Integer product id, set in addProductViews.
      selectedProductIds.add((Integer) view.getTag());
      ((ImageView) view).setImageResource(R.drawable.ic_apply_exchange_checked);
    }
  }

  private void initCallbacks() {
    // Apply Exchange/return
    exchangeCallback = new ApplyExchangeListener(this);
    // Upload
    uploadCallback = new ApplyExchangeCallback(this);
  }

  private void addProductViews() {
    for (int i = 0; products != null && i < products.size(); i++) {
      // Inflated with a null root, so each row's own layout params from XML are not applied.
      View itemView = inflater.inflate(R.layout.apply_exchange_product_item, null);

      ImageView productImage = (ImageView) itemView.findViewById(R.id.iv_product);
      TextView priceView = (TextView) itemView.findViewById(R.id.tv_price);
      TextView numView = (TextView) itemView.findViewById(R.id.tv_product_num);
      TextView nameView = (TextView) itemView.findViewById(R.id.tv_product_name);

      ImageView checkView = (ImageView) itemView.findViewById(R.id.iv_check);

      itemView.setOnClickListener(this);
      // Each product starts selected, matching the initial check state of its row.
      selectedProductIds.add(((OrderCommoditiesInfo) products.get(i)).getProductId());
      checkView.setTag(((OrderCommoditiesInfo) products.get(i)).getProductId());
      itemView.setTag(checkView);

      // Prints two decimals, so a price of 12.5 shows as ￥12.50.
      priceView.setText("￥" + new DecimalFormat("0.00").format(((OrderCommoditiesInfo) products.get(i)).getPrice()));
      numView.setText("x" + ((OrderCommoditiesInfo) products.get(i)).getBuyNum());
      nameView.setText(((OrderCommoditiesInfo) products.get(i)).getProductTitle());

      ImageLoader.getInstance().displayImage(((OrderCommoditiesInfo) products.get(i)).getProductPicture(),
          productImage);
      productContainer.addView(itemView);
    }
  }

  /**
   * Submit return/exchange
   */
  final void submitExchange() {
    // Checks product selection before the reason, so only the first missing item is reported.
    if (selectedProductIds.size() < 1)  {
      ToastUtil.showToast(getApplicationContext(), "请勾选需要退换货的商品");
    }
    else if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
      ToastUtil.showToast(getApplicationContext(), "请输入退换货原因");
    }
    else {
      try {
        // The order code is read again from orderJson; if that fails, JSONException is logged and
        // nothing is sent.
        MallApi2.getInstance().submitReturn(
            orderJson.getString("orderCode"),
            exchangeType,
            buildSelectedProductIds(),
            reasonEdit.getText().toString(),
            pictureNames.length() == 0 ? "" : pictureNames.substring(0, pictureNames.length() - 1),
            exchangeCallback);
      }
      catch (JSONException e) {
        CrashHandler.printException(e);
      }
    }
  }

  private String buildSelectedProductIds() {
    StringBuilder sb = new StringBuilder();
    Iterator iterator = selectedProductIds.iterator();
    while (iterator.hasNext()) {
      int productId = (Integer) iterator.next();
      // Each id is followed by a pipe, so ids 12 and 34 give "12|34|", trailing pipe included.
      sb.append(productId + "|");
    }
    return sb.toString();
  }

  /**
   * Uploads the pictures to the server, one after another from the first
   */
  private void uploadPictures() {
    // Each submit starts again, so one refused after its uploads (no reason) leaves nothing behind.
    pictureIndex = 0;
    pictureNames.setLength(0);
    // Reads index 0, so it depends on the submit branch having checked that picturePaths is not
    // empty.
    String path = (String) picturePaths.get(pictureIndex);
    MallApi2.getInstance().uploadImage(path, uploadCallback);
  }

}
