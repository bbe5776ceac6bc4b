/*
 * Shows a map that follows the device location and lets the user search places and switch the
 * satellite and traffic layers. It also draws parking lots and bike stations fetched from a server
 * for the area in view. init() builds the map, location client, overlays and listeners. The map's
 * move, load and animation callbacks, plus a delayed first-layout task, call loadParks, which
 * turns the viewport into a bounding-box URL, parses the reply into ParkItem markers and then
 * chains into loadBikes. Both loaders share the static AppSettings.mapParks list to skip points
 * already drawn, and AppSettings also holds the center, zoom and progress dialog that onResume
 * restores or dismisses.
 */
package cn.com.vellera.changshu.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.vellera.changshu.Apis;
import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.changshu.Utils.Utils;
import cn.com.vellera.changshu.entity.ParkItem;
import cn.com.vellera.lib.activity.BaseActivity;
import cn.com.vellera.lib.utils.LogUtil;
import cn.com.vellera.util.MapUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in fields set up by init(), which onCreate calls before any listener can fire,
 * so the click handlers and callbacks assume mMapView, mSearch and settings are already assigned.
 */
public class MapActivity extends BaseActivity {
	private AQuery aQuery = null;

	LocationClient mLocClient;
	LocationData locData = null;
	/**
	 * Created at field initialization so init() can register the same instance with the location
	 * client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Receives every location fix from myListener through setData and draws it on the map.
	 */
	locationOverlay myLocationOverlay = null;

	MyLocationMapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Set by requestLocClick and cleared after the next fix, so only a user request (or the first
	 * fix) moves the map to the device position.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;// 是否首次定位

	private MKSearch mSearch;// 搜索模块
	/**
	 * Held so the next search result can remove the previous overlay before adding its own; it is
	 * null before the first successful search.
	 */
	private MyPoiOverlay lastPoiOverlay = null;// 上次的搜索结果
	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;

	//停车场覆盖物
	private ParkOverlay mParkOlay;
	// 自行车覆盖物
	private BikeOverlay mBikeOverlay = null;


	//消息处理
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	/**
	 * Preference file that also stores the layer toggles; the layer dialog writes to it and init()
	 * reads it back.
	 */
	private SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_main_3);
		LogUtil.info("onCreate");
		// Configures the update check with delta updates allowed on any network, then starts it
		// for this screen.
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		Utils.enableHardwareAccelerated(this);

		aQuery = new AQuery(this);

		init();


		settings = getSharedPreferences("ParkPrefsFile", Context.MODE_PRIVATE);
		myLocation_Flag = settings.getBoolean("location_flag", true);
		LogUtil.info("onCreate end ");
	}

	/**
	 * Records orientation in a static flag for other code to read; an orientation that is neither
	 * landscape nor portrait leaves the flag unchanged.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppSettings.isLandscape = true;
			LogUtil.info("is landscape");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppSettings.isLandscape = false;
			LogUtil.info("is PORTRAIT");
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Stops location updates and releases the map and search module before the superclass
	 * teardown, so no callbacks reach a destroyed view.
	 */
	@Override
	protected void onDestroy() {

		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 退出时销毁mMapView
		mMapView.destroy();
		mSearch.destory();
		// 静态弹窗不再引用已销毁的地图
		ParkOverlay.pop = null;
		super.onDestroy();
	}

	/**
	 * Boxed flags, so they must be loaded from preferences (near the end of init) before the layer
	 * dialog unboxes them into its checked array.
	 */
	private Boolean myLocation_Flag;
	private Boolean traffic_flag;
	private Boolean satellite_flag;

	/**
	 * Builds the map, location tracking, overlays, buttons, map callbacks and search. The steps
	 * run in this order because later listeners use mMapView, mParkOlay and settings created
	 * earlier.
	 */
	private void init() {


		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		// mapZoomLevel is overwritten by the map callbacks, so a re-created screen opens at the
		// last zoom the user had.
		mMapView.getController().setZoom(AppSettings.mapZoomLevel);
		mMapView.getController().enableClick(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asks for a fix about every 1000 ms, and each one is delivered to
		// MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();

		// Kept in a static AppSettings field so code outside this activity can reach the entrance
		// overlay.
		AppSettings.inoutOverlay = new InoutOverlay(this, getResources().getDrawable(
				R.drawable.btn_search), mMapView);// 初始化
		mMapView.getOverlays().add(AppSettings.inoutOverlay);

		mParkOlay = new ParkOverlay(this, getResources().getDrawable(
				R.drawable.btn_search), mMapView);// 初始化
		// A single overlay holds both park markers and bike markers; loadParks and loadBikes both
		// add to it.
		mMapView.getOverlays().add(mParkOlay);
		// 新的覆盖物是空的：缓存的停车场和自行车点重新加载，序号与覆盖物一致
		AppSettings.mapParks.clear();
		AppSettings.isLoadedBikes = false;

		// Overlay changes only show after a refresh.
		mMapView.refresh();

		settings = getSharedPreferences("ParkPrefsFile", Context.MODE_PRIVATE);
		myLocation_Flag = settings.getBoolean("location_flag", true);

		aQuery.id(R.id.btn_zoom_up).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapController.zoomIn();
			}
		});

		aQuery.id(R.id.btn_zoom_down).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapController.zoomOut();
			}
		});

		aQuery.id(R.id.btn_myloaction_main).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocClick();
			}
		});

		aQuery.id(R.id.btn_shitu).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLayerDialog();
			}

			public void showLayerDialog() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MapActivity.this);
				builder.setTitle("图层");

				// Index 0 is satellite and index 1 is traffic, matching the which values handled
				// in onClick below.
				boolean checkedLayers[] = new boolean[] { satellite_flag, traffic_flag };
				builder.setMultiChoiceItems(R.array.layer_map, checkedLayers,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which, boolean isChecked) {
								SharedPreferences.Editor editor = settings.edit();
								// Each toggle updates the field, the stored preference and the map
								// together, so the dialog, later launches and the view stay in
								// step.
								if(which == 0){
									if(isChecked){
										satellite_flag = true;
										editor.putBoolean("satellite_flag", true);
										mMapView.setSatellite(true);
									}else{
										satellite_flag = false;
										editor.putBoolean("satellite_flag", false);
										mMapView.setSatellite(false);
									}
									// Committed right away so the choice survives a restart;
									// init() re-applies it from these keys.
									editor.commit();
								}
								if(which == 1){
									if(isChecked){
										traffic_flag = true;
										editor.putBoolean("traffic_flag", true);
										mMapView.setTraffic(true);
									}else{
										traffic_flag = false;
										editor.putBoolean("traffic_flag", false);
										mMapView.setTraffic(false);
									}
									editor.commit();
								}
								// Closes the dialog after each single toggle, so changing both
								// layers takes two openings.
								dialog.dismiss();
							}
						})

						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// Every finished move, load or animation reloads parks for the new viewport and saves
		// center and zoom so onResume can restore them.
		mMapView.regMapViewListener(AppSettings.mBMapManager, new MKMapViewListener() {


			@Override
			public void onMapMoveFinish() {
				System.out.println("1<<<<<<<<<<<<<<<<<onMapMoveFinish");
				// The park popup is static and tied to the old view position, so it is hidden
				// before the markers are reloaded.
				if(ParkOverlay.pop!=null){
					ParkOverlay.pop.hidePop();
				}
				loadParks();
				AppSettings.centrePoint =  mMapView.getMapCenter();
				AppSettings.mapZoomLevel = mMapView.getZoomLevel();
			}

			@Override
			public void onMapLoadFinish() {
				System.out.println("2<<<<<<<<<<<<<<<<<onMapLoadFinish");
				loadParks();
				AppSettings.centrePoint =  mMapView.getMapCenter();
				AppSettings.mapZoomLevel = mMapView.getZoomLevel();
			}

			@Override
			public void onMapAnimationFinish() {
				System.out.println("3<<<<<<<<<<<<<<<<<onMapAnimationFinish");
				loadParks();
				AppSettings.centrePoint =  mMapView.getMapCenter();
				AppSettings.mapZoomLevel = mMapView.getZoomLevel();
			}

			@Override
			public void onGetCurrentMap(Bitmap arg0) {
				System.out.println("4<<<<<<<<<<<<<<<<<onGetCurrentMap");
			}

			@Override
			public void onClickMapPoi(MapPoi arg0) {
				System.out.println("5<<<<<<<<<<<<<<<<<onClickMapPoi");
			}
		});

		// 初始化进度
		initProgress();
		initSearch();

		// Waits for the first layout because getMapParksUrl returns null while the view has zero
		// width or height.
		mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					Boolean isFirst = true;
					@Override
					public void onGlobalLayout() {
						if(isFirst){
							isFirst = false;
							// The 2000 ms delay gives the map time to settle before the first park
							// request. isFirst keeps later layouts from scheduling more loads.
							new Handler().postDelayed(new Runnable() { 
							    public void run() { 
							           loadParks();
							    } 
							   }, 2000);
							System.out.println("<<<<onGlobalLayout");
						}
					}
				});
		
		// Restores the layers saved by the dialog. A missing key defaults to false, which leaves
		// both layers off.
		traffic_flag = settings.getBoolean("traffic_flag", false);
		satellite_flag = settings.getBoolean("satellite_flag", false);
		if(satellite_flag){
			mMapView.setSatellite(true);
		}
		if(traffic_flag){
			mMapView.setTraffic(true);
		}
		// Set last so this fixed start point wins over anything earlier; onResume later replaces
		// it with AppSettings.centrePoint once one has been saved.
		mMapController.setCenter(new GeoPoint(31659119, 120758903));
	}

	/**
	 * Wires the search module to its result callbacks and the search box. Typing triggers
	 * suggestion searches, and the search button triggers a POI search whose result lands in
	 * onGetPoiResult.
	 */
	private void initSearch() {
		mSearch = new MKSearch();
		mSearch.init(AppSettings.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				// Any non-zero error code is shown as "not found"; zero is shown as success.
				if (error != 0) {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MapActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 隐藏进度
				AppSettings.progressBar.dismiss();
				System.out.println("onGetPoiResult<<<");
				// 搜索到结果
				if (error == 0 && res != null) {
					// Matching places become a new overlay that replaces the previous one.
					// Otherwise, if the keyword matched in other cities, those cities are listed.
					if (res.getCurrentNumPois() > 0) {
						MyPoiOverlay poiOverlay = new MyPoiOverlay(MapActivity.this,
								mMapView, mSearch);
						poiOverlay.setData(res.getAllPoi());
						// Removing null on the first search simply finds nothing to remove.
						mMapView.getOverlays().remove(lastPoiOverlay);
						mMapView.getOverlays().add(poiOverlay);
						lastPoiOverlay = poiOverlay;

						mMapView.refresh();
						// Moves the map to the first result that has a coordinate and stops there;
						// results without pt are skipped.
						for (MKPoiInfo info : res.getAllPoi()) {
							if (info.pt != null) {
								// 移动到某经纬度
								mMapView.getController().animateTo(info.pt);
								break;
							}
						}
					} else if (res.getCityListNum() > 0) {
						// Builds a message such as 在A,B,找到结果 for two cities A and B, with a comma
						// after each city.
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG)
							.show();
				}

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				System.out.println("onGetSuggestionResult<<<");
				// Ignores empty or failed suggestion replies so the current dropdown stays as it
				// is.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				// Cleared first so the dropdown shows only the newest suggestions rather than
				// piling them up across keystrokes.
				sugAdapter.clear();
				for (MKSuggestionInfo info : res.getAllSuggestions()) {
					if (info.key != null)
						sugAdapter.add(info.key);
				}
				sugAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
								
			}

		});
		// 得到控件
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
		// 加载输入提示框的适配器，并设置给keyWorldsView
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		keyWorldsView.setAdapter(sugAdapter);
		// 设置该控件的text改变的监听器
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			// 当text改变时用该组搜索关键字并搜索
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Clearing the box sends no request, so the last suggestions remain in the
				// adapter.
				if (cs.length() > 0) {
					mSearch.suggestionSearch(cs.toString(),AppSettings.city_xian);
				}
			}
		});
		// 搜索
		aQuery.id(R.id.btn_sercher)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Swaps the collapsed search bar for the input bar. The soft keyboard is
						// forced open only on API 14 and later.
						aQuery.id(R.id.searchBar1).visibility(View.GONE);
						aQuery.id(R.id.searchBar2).visibility(View.VISIBLE);
						
						//显示软件盘
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 判断当前版本（如果在4.0以上）
						    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    imm.showSoftInput(findViewById(R.id.searchkey), InputMethodManager.SHOW_FORCED);
						}
					}
				});
	}

	/**
	 * Runs a city POI search for the typed keyword, or collapses the input bar when the box is
	 * empty. The keyboard is hidden in both cases.
	 */
	public void searchButtonProcess(View v) {
		EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
		// 搜索按钮的点击事件
		if (TextUtils.isEmpty(editSearchKey.getText())){
			// An empty box restores the collapsed bar and sends no request.
			aQuery.id(R.id.searchBar2).visibility(View.GONE);
			aQuery.id(R.id.searchBar1).visibility(View.VISIBLE);
		}
		else {
			// 显示进度
			AppSettings.progressBar.show();
			// The progress dialog shown above is dismissed in onGetPoiResult, whatever the result
			// is.
			mSearch.poiSearchInCity(AppSettings.city_xian, editSearchKey
					.getText().toString());
		}
		//隐藏软件盘
		InputMethodManager imm = (InputMethodManager) getSystemService(  
			      Context.INPUT_METHOD_SERVICE);  
			  imm.hideSoftInputFromWindow(editSearchKey.getWindowToken(), 0);
		
		System.out.println("<<<<searchButtonProcess_"
				+ editSearchKey.getText().toString());
	}

	/**
	 * Creates the progress dialog shared through AppSettings. It must run before onResume, which
	 * dismisses it; onCreate's call to init() guarantees that order.
	 */
	private void initProgress() {
		AppSettings.progressBar = new ProgressDialog(this);
		AppSettings.progressBar
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		AppSettings.progressBar.setMessage("请稍候");
		AppSettings.progressBar.setProgress(0);
		AppSettings.progressBar.setMax(100);
	}

	/**
	 * 显示弹出文本信息
	 * 
	 * @param info
	 */
	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 here must match case 1 in onOptionsItemSelected, which opens the offline map
		// screen.
		menu.add(Menu.NONE, 1, Menu.NONE, "离线地图");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case 1:
				Intent it = new Intent(this, OfflineMap.class);
				startActivity(it);
				break;
			default: 
				// Any other item falls through to the default handling and returns its result.
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		// The map view needs these lifecycle calls to pause and resume its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// 隐藏进度
		AppSettings.progressBar.dismiss();
		
		// Returns to the zoom and center last saved by the map callbacks. centrePoint stays null
		// until a callback has fired, so the start center is kept then.
		mMapView.getController().setZoom(AppSettings.mapZoomLevel);
		if(AppSettings.centrePoint != null){
			mMapController.setCenter(AppSettings.centrePoint);
	    }
	}

	/**
	 * Fetches bike stations once and adds them as markers to the shared overlay. It is called only
	 * after a park load that returned at least one park.
	 */
	private void loadBikes() {
		// Runs only while no load has succeeded; init() resets isLoadedBikes so a new overlay gets
		// its bikes again.
		if(!AppSettings.isLoadedBikes && AppSettings.mapBikes.size() <= 0){
			String url = Apis.BIKES_URL;
			System.out.println("<<<loadBikes url<<<"+url);
			if(url == null){
				System.out.println("<<<loadBikes url<<<is null");
				return;
			}

			aQuery.progress(R.id.progress_search)
					.ajax(url, String.class, new AjaxCallback<String>() {

						@Override
						public void callback(String url, String json,
								AjaxStatus status) {

							System.out.println("MapBikes<<<"+json);
							System.out.println("MapBikesurl<<<"+url);
							try {
								//截取不规则字符串  
					    		JSONObject bikeObject = new JSONObject(json.substring(json.indexOf("{")));
					    		JSONArray bikes = bikeObject.getJSONArray("station");

							    //如果有数据并且长度大于0  
							    if (bikes != null && bikes.length() > 0) {
							        // 轮询  
							        for (int i = 0; i < bikes.length(); i++) {  
							        	JSONObject bike = bikes.getJSONObject(i);
							        	if(bike != null){
							        		ParkItem bikeItem = new ParkItem();
							        		// Missing fields fall back to "0" or "". Non-numeric
							        		// counts or coordinates make parseInt or parseDouble
							        		// throw, which ends the whole parse in the catch.
							        		bikeItem.setParkID(bike.isNull("id")?"0":bike.getString("id"));
							        		bikeItem.setParkName(bike.isNull("name")?"":bike.getString("name"));
							        		bikeItem.setParkAddr(bike.isNull("address")?"":bike.getString("address"));
							        		bikeItem.setFreePark(Integer.parseInt(bike.isNull("availBike")?"0":bike.getString("availBike")));
							        		bikeItem.setTotalPark(Integer.parseInt(bike.isNull("capacity")?"0":bike.getString("capacity")));
							        		double tempLat = Double.parseDouble(bike.isNull("lat")?"0":bike.getString("lat"));
							        		double tempLon = Double.parseDouble(bike.isNull("lng")?"0":bike.getString("lng"));
							        		
							        		//坐标转换
							        		double lat = MapUtil.gLat2bLat(tempLat,tempLon);
							        		// Both converters take the raw latitude and longitude
							        		// together, and the converted pair is what gets stored
							        		// and drawn.
							        		double lon = MapUtil.gLon2bLon(tempLat,tempLon);
							        		System.out.println(bikeItem.getParkName()+"<<<"+tempLat+","+tempLon+"<<<"+lat+","+lon);
							        		bikeItem.setLat(lat);
							        		bikeItem.setLon(lon);
							    			// Icon type 2 marks bikes; parks use 1.
							    			bikeItem.setIconType(2);
							    			// Only points with positive converted coordinates get
							    			// a marker, so items with missing coordinates are left
							    			// out.
							    			if( bikeItem.getLat() >0.0 &&  bikeItem.getLon()>0.0){
							    				//判断是否在缓存集合中存在
							    				boolean isIn = false;
							    				// A bike is skipped when any cached item, park or
							    				// bike, has exactly the same latitude and longitude.
							    				// Unlike parks, nothing is updated on a match.
							    				for(ParkItem tempItem:AppSettings.mapParks){
							    					if(tempItem.getLat()==bikeItem.getLat()&&tempItem.getLon()==bikeItem.getLon()){
							    						isIn = true;
							    					}
							    				}
							    	
							    				if(!isIn){
							    					AppSettings.mapParks.add(bikeItem); 
							    					//添加覆盖物
								        			GeoPoint p1 = new GeoPoint(
															(int) (bikeItem.getLat()* 1E6),
															(int) (bikeItem.getLon() * 1E6));
								        			// GeoPoint takes microdegrees, so 31.5 becomes
								        			// 31500000 after the int cast drops any fraction.
								        			OverlayItem item1 = new OverlayItem(p1,bikeItem.getParkName(),"");
				
								        			item1.setMarker(getBikeDrawable());
								        			mParkOlay.addItem(item1);
							    				}
							    			}
							        		
							        	}
							        }
							        
							        if (mParkOlay != null) {
							        	System.out.println("mBikeOverlay>>>size<<<<"+mParkOlay.getAllItem().size());
							    		mMapView.refresh();
							    		// Set only after stations were parsed, so an empty or
							    		// failed reply lets the next park load try again.
							    		AppSettings.isLoadedBikes = true;
							    	}
							    }
							} catch (Exception e) {
					    		System.out.println("pharse JSONArray<<<Exception");
					    		System.out.println("pharse JSONArray<<<Exception"+e.getMessage());
								System.out.println("pharse JSONArray<<<Exception"+e.getCause());
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * Requests parks inside the current viewport and adds markers for new ones. It updates
	 * free-space counts for parks already cached, then chains into loadBikes.
	 */
	private void loadParks() {
		// A null URL means the view is not measured yet or a projection failed, and no request is
		// sent.
		String url = getMapParksUrl();
		System.out.println("<<<loadParks url<<<"+url);
		if(url == null){
			System.out.println("<<<loadParks url<<<is null");
			return;
		}

		aQuery.progress(R.id.progress_search)
				.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						System.out.println("MapParks<<<"+json);
						System.out.println("MapParksUrl<<<"+url);
						try {
							// json is null when the request failed, and the resulting exception
							// lands in the catch like any parse error.
							JSONArray parks = json.getJSONArray("result");
							Log.d("slx","parks--->"+parks);

							//如果有数据并且长度大于0  
							if (parks != null && parks.length() > 0) {
								// Recreates the overlay only if it is absent; init() normally has
								// already assigned it.
								if(mParkOlay==null){
									mParkOlay = new ParkOverlay(MapActivity.this, getResources().getDrawable(
											R.drawable.btn_search), mMapView);// 初始化
								}
						        // 轮询  
						        for (int i = 0; i < parks.length(); i++) {  
						        	JSONObject park = parks.getJSONObject(i);
						        	if(park != null){
						        		ParkItem parkItem = new ParkItem();
						        		parkItem.setParkID(park.isNull("ParkID")?"":park.getString("ParkID"));
						        		parkItem.setParkSerial(Integer.parseInt(park.isNull("ParkSerial")?"0":park.getString("ParkSerial")));
						        		parkItem.setParkName(park.isNull("ParkName")?"":park.getString("ParkName"));
						        		parkItem.setParkAddr(park.isNull("ParkAddr")?"":park.getString("ParkAddr"));
						        		parkItem.setDescription(park.isNull("Description")?"":park.getString("Description"));
						        		parkItem.setdPriceDay(park.isNull("DPriceDay")?"":park.getString("DPriceDay"));
						        		parkItem.setdPriceNight(park.isNull("DPriceNight")?"":park.getString("DPriceNight"));
						        		//解析图标资源
						        		String iconUrl = park.isNull("color")?"":park.getString("color");
						        		// Keeps only the file name, so a/b/P1003.png becomes
						        		// P1003.png. A value with no slash stays whole, because
						        		// lastIndexOf gives -1 and the +1 makes the start 0.
						        		String drawableName = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
						        		parkItem.setColor(drawableName);
						        		parkItem.setImg(park.isNull("IMG")?"":park.getString("IMG"));
						        		
						        		double tempLat = Double.parseDouble(park.isNull("PARKCOORD_LAT")?"0":park.getString("PARKCOORD_LAT"));
						        		double tempLon = Double.parseDouble(park.isNull("PARKCOORD_LONG")?"0":park.getString("PARKCOORD_LONG"));
						        		
						        		//坐标转换
						        		double lat = MapUtil.gLat2bLat(tempLat,tempLon);
						        		double lon = MapUtil.gLon2bLon(tempLat,tempLon);
						        		
						        		parkItem.setLat(lat);
						        		parkItem.setLon(lon);
						        		parkItem.setIconType(1);
						        		
						        		parkItem.setFreePark(Integer.parseInt(park.isNull("FreePark")?"0":park.getString("FreePark")));
						        		parkItem.setTotalPark(Integer.parseInt(park.isNull("TotalPark")?"0":park.getString("TotalPark")));
						   			 
								        // getJSONArray throws when exitinfo is absent, so the
								        // catch ends parsing of this park and of every park after
								        // it.
								        JSONArray exits = park.getJSONArray("exitinfo");
							            Log.e("slx", "ParkName--->" + park.getString("ParkName")+",FreePark--->" + park.getString("FreePark"));
						   				 if(exits!=null){
						   					if(exits.length() > 0) {
						   						ArrayList<HashMap<String,String>> exitList = new ArrayList<HashMap<String,String>>();
						   						for(int j=0; j<exits.length(); j++){
							   						JSONObject exit = exits.getJSONObject(j);
							   						if(exit != null){
							   							HashMap<String,String> exitMap = new HashMap<String,String>();
							   							// Each exit keeps its fields as strings, with "0"
							   							// for a null value; the list is stored only when it
							   							// has at least one entry.
							   							exitMap.put("Type", exit.isNull("Type")?"0":exit.getString("Type"));
							   							exitMap.put("DERICTION", exit.isNull("DERICTION")?"0":exit.getString("DERICTION"));
							   							exitMap.put("COORD_LONG", exit.isNull("COORD_LONG")?"0":exit.getString("COORD_LONG"));
							   							exitMap.put("COORD_LAT", exit.isNull("COORD_LAT")?"0":exit.getString("COORD_LAT"));
							   							exitList.add(exitMap);
							   						}
						   						}
						   						parkItem.setInoutList(exitList);
						   					}
						   				 }
						        		
						   				
						    			// Parks follow the same positive-coordinate and
						    			// exact-position rules as bikes.
						    			if( parkItem.getLat() >0.0 &&  parkItem.getLon()>0.0){
						    				//判断是否在缓存集合中存在
						    				boolean isIn = false;
						    				for(ParkItem tempItem:AppSettings.mapParks){
						    					// A park already on the map keeps its marker, but
						    					// its free count is refreshed from this reply.
						    					if(tempItem.getLat()==parkItem.getLat()&&tempItem.getLon()==parkItem.getLon()){
						    						isIn = true;
						    						tempItem.setFreePark(parkItem.getFreePark());
						    					}
						    				}
						    	
						    				if(!isIn){
						    					// New parks are cached first, so the next reply
						    					// covering the same spot only updates them.
						    					AppSettings.mapParks.add(parkItem); 
						    					//添加覆盖物
							        			GeoPoint p1 = new GeoPoint(
															(int) (parkItem.getLat()* 1E6),
															(int) (parkItem.getLon() * 1E6));
							        			OverlayItem item1 = new OverlayItem(p1,parkItem.getParkName(),"");
			
							        			// The marker color comes from the icon file name
							        			// parsed above; see getParkDrawable.
							        			item1.setMarker(getParkDrawable(parkItem.getColor()));
							        			mParkOlay.addItem(item1);
						    				}
						    			}
							        		
						        	}
						        }
						        
						        if (mParkOlay != null) {
						        	System.out.println("mParkOlay>>>size<<<<"+mParkOlay.getAllItem().size());
						        	System.out.println("AppSettings.mapParks>>>size<<<<"+AppSettings.mapParks.size());
						    		mMapView.refresh();
						    		// Refreshes to show the new markers, then loads bikes.
						    		// loadBikes does nothing after its first success.
						    		loadBikes();
						    	}
						    }
						} catch (Exception e) {
				    		System.out.println("pharse JSONArray<<<Exception");
				    		System.out.println("pharse JSONArray<<<Exception"+e.getMessage());
							System.out.println("pharse JSONArray<<<Exception"+e.getCause());
							e.printStackTrace();
						}
					}
				});
	}
	

    /**
     * Maps an icon file name to a marker, ignoring case, so p1002.PNG gives the blue marker.
     */
    public Drawable getParkDrawable(String iconName) {//根据停车场图标名称，获取对应图标  
    	Drawable drawable = null;
    	if(iconName.equalsIgnoreCase("P1001.png")){
    		drawable = getResources().getDrawable(R.drawable.park_green);
    	}else if(iconName.equalsIgnoreCase("P1002.png")){
    		drawable = getResources().getDrawable(R.drawable.park_blue);
    	}else if(iconName.equalsIgnoreCase("P1003.png")){
    		drawable = getResources().getDrawable(R.drawable.park_yellow);
    	}else if(iconName.equalsIgnoreCase("P1004.png")){
    		drawable = getResources().getDrawable(R.drawable.park_red);
    	}else if(iconName.equalsIgnoreCase("P1005.png")){
    		drawable = getResources().getDrawable(R.drawable.park_white);
    	}else if(iconName.equalsIgnoreCase("P1006.png")){
    		drawable = getResources().getDrawable(R.drawable.park_white_ban);
    	}else{
    		// Any unrecognized name, including "", gets the red marker and logs an error.
    		drawable = getResources().getDrawable(R.drawable.park_red);
    		LogUtil.error("Not Get Park Marker Drawable!");
    	}
    	// Bounds are set to the intrinsic size because the overlay needs drawable bounds to draw
    	// the marker.
    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
    			drawable.getIntrinsicHeight());  
    	return drawable;  
    } 
    
    public Drawable getBikeDrawable() {//获取自行车图标  
    	Drawable drawable = getResources().getDrawable(R.drawable.bike);
    	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
    			drawable.getIntrinsicHeight());  
    	return drawable;  
    }
    
	/**
	 * 发起定位请求
	 */
	public void requestLocClick() {
		// The flag makes the next fix in onReceiveLocation move the map to the device position.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 修改位置图标
	 * 
	 * @param marker
	 */
	public void modifyLocationOverlayIcon(Drawable marker) {
		// The new marker only shows after a refresh.
		myLocationOverlay.setMarker(marker);
		// 修改图层，需要刷新MapView生效
		mMapView.refresh();
	}

	/**
	 * Receives the periodic fixes. It updates the shared LocationData and the overlay, copies the
	 * position to AppSettings, and moves the map only on the first fix or after a user request.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			AppSettings.bMapLat = locData.latitude;
			AppSettings.bMapLon = locData.longitude;
			
			// The aMap pair holds the fix passed through the MapUtil converters, while the bMap
			// pair keeps the fix as received.
			AppSettings.aMapLat = MapUtil.gLat2bLat(AppSettings.bMapLat,AppSettings.bMapLon);
			AppSettings.aMapLon = MapUtil.gLon2bLon(AppSettings.bMapLat,AppSettings.bMapLon);
			// isFirstLoc is cleared after the first fix either way, so later fixes move the map
			// only while isRequest is set.
			if (isRequest || isFirstLoc) {
				mMapView.refresh();
				Log.d("LocationOverlay", "receive location, animate to it");
				System.out.println("animateTo<<<<");
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));// 动画移动地图到指定的点
				isRequest = false;
			}
			isFirstLoc = false;// 取消首次定位
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位图层
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Reports taps on the location layer as handled.
			return true;
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view save and restore its own state along with the activity.
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 获取停车场Url
	 * @return
	 */
	public String getMapParksUrl(){
		// Returns null until the view has a non-zero size and both corner points project and
		// convert; otherwise it returns the parks URL with the viewport as a bounding box.
		String url = null;
		GeoPoint tempPoint1 = null;
		GeoPoint tempPoint2 = null;
		Projection projection = mMapView.getProjection();
		if(mMapView.getHeight() > 0 && mMapView.getWidth() > 0){
			// Pixel (0, height) is the bottom-left corner, used as south-west, and (width, 0) is
			// the top-right corner, used as north-east.
			tempPoint1 = projection.fromPixels(0, mMapView.getHeight());
			tempPoint2 = projection.fromPixels(mMapView.getWidth(), 0);
			if(tempPoint1 == null || tempPoint2 == null){
				return url;
			}else{
				GeoPoint geoPoint1 = MapUtil.bGeoPoint2gGeoPoint(tempPoint1);
				GeoPoint geoPoint2 = MapUtil.bGeoPoint2gGeoPoint(tempPoint2);
				if(geoPoint1 == null || geoPoint2 == null){
					return url;
				}else{
					// Coordinates are sent in degrees, so a longitude of 120750000 microdegrees is
					// sent as 120.75.
					url = Apis.MAP_PARKS_URL
							+ "&southWestlngX=" +geoPoint1.getLongitudeE6()/1E6
							+ "&southWestlatY=" +geoPoint1.getLatitudeE6()/1E6
							+ "&northEastlngX=" +geoPoint2.getLongitudeE6()/1E6
							+ "&northEastlatY=" +geoPoint2.getLatitudeE6()/1E6;
				}
			}
		}
		return url;
	}
	
	/**
	 * 检索停车场Url
	 * @param keyword
	 * @return
	 */
	public String getSearchParksUrl(String keyword){
		// Adds the search action and park name to the base search URL.
		String url = Apis.SEARCH_PARKS_URL
				+ "&action=search"
				+ "&ParkName=" + keyword;
		
		return url;
	}
	/**
	 * -1 means back has not been pressed yet.
	 */
	private long lastBackPressTime = -1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// With presses at 0 ms and 1500 ms, the second ends the app; a press at 2500 ms
				// would only show the hint again and restart the 2000 ms window.
				if (lastBackPressTime == -1 || System.currentTimeMillis()-lastBackPressTime > 2000) {
					Toast.makeText(this, "再按一次退出"+getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis()-lastBackPressTime <= 2000) {
					//退出程序
					getApplication().onTerminate();
				}
				// Back is always consumed, so the activity is never finished by the default back
				// handling.
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}
