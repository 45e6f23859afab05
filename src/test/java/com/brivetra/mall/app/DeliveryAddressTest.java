/*
 * Exercises the delivery address screens against a MallServer: listing, adding through
 * SetupAddress, editing, deleting by swipe, choosing the default, picking an address for an order,
 * refusing incomplete input, and the region picker with its local cache. The screens are built one
 * by one with Robolectric. Each started intent is taken with Jobs.nextStarted, and because the
 * screens are built separately, a result reaches its caller only when giveBack hands it over.
 * open, fromPersonalCentre, add, row and giveBack are package-visible and are reused by OrderTest
 * to set up addresses and choose one.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.storage.DeliveryAddressDao;
import com.zl.smartmall.library.storage.ProvinceDao;

import mallstub.MallServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {
	/** Started before each test: Robolectric makes the test's object in the test's own application. */
	private final MallServer server = Jobs.startServer();

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	@Test
	public void managerListsRefreshesDeletesAndSetsTheDefault() {
		// Plaza opened logged in would ask for chat sessions from a worker thread, which fails.
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
		Jobs.logIn();
		plaza.findViewById(R.id.layout_menu_personal).performClick();
		Jobs.idleUntil(() -> plaza.findViewById(R.id.rl_discovery_addressmanager) != null, "the personal tab");
		plaza.findViewById(R.id.rl_discovery_addressmanager).performClick();
		// The manager is the activity that the address row's click started, built by Jobs.follow.
		DeliveryAddressManager manager = Jobs.follow(plaza);
		// Each newly added address takes the default flag, so after two adds the first has 0 and
		// the second has 1.
		add(manager, "甲");
		add(manager, "乙");
		assertEquals(0, address(manager, "甲").getIsDefaultAddress());
		assertEquals(1, address(manager, "乙").getIsDefaultAddress());
		// A second list opened now shows the stored rows; what changes below reaches it by a pull.
		Jobs.idleUntil(() -> new DeliveryAddressDao(plaza).findAll().size() == 2, "the stored addresses");
		plaza.findViewById(R.id.rl_discovery_addressmanager).performClick();
		DeliveryAddressManager other = Jobs.follow(plaza);
		Jobs.idleUntil(() -> other.addresses.size() == 2, "the stored list");

		// Using the first address from its row dialog makes it the default. The manager opened
		// from Plaza stays open, and the second list must later show the new default after a pull.
		row(manager, "甲").findViewById(R.id.rl_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_use_current_address).performClick();
		assertFalse(manager.isFinishing());
		View row = row(manager, "乙");
		// Dragging left by half the row's width opens its swipe menu, which shows as a positive
		// scrollX. A tap 10 px inside the right edge then lands on what the swipe revealed and
		// deletes the address.
		ShoppingCartTest.drag(row, -row.getWidth() / 2f, 0, 5);
		assertTrue(row.getScrollX() > 0);
		// Down and up share one downTime and are 100 ms apart, so they read as a single tap.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, row.getWidth() - 10, 10, 0));
		Jobs.idleUntil(() -> manager.addresses.size() == 1, "the deleted address");
		// The second list learns of both the delete and the new default only through refreshes: it
		// must end with one row, and that row must be the default.
		refreshUntil(other, () -> other.addresses.size() == 1 && address(other, "甲").getIsDefaultAddress() == 1);
	}

	@Test
	public void pickingAnAddressForTheOrderReturnsIt() throws Exception {
		Jobs.logIn();
		DeliveryAddressManager manager = open(new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressManager.class));
		add(manager, "丙");
		row(manager, "丙").findViewById(R.id.rl_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_use_current_address).performClick();
		// Opened by a bare intent without the type extra, the manager answers the choice with
		// result code 105. The chosen address comes back as consignee JSON, which
		// DeliveryAddress.parse reads.
		assertEquals(105, shadowOf(manager).getResultCode());
		JSONObject consignee = new JSONObject(shadowOf(manager).getResultIntent().getStringExtra("consignee"));
		assertEquals("丙", DeliveryAddress.parse(consignee).getReceiver());
	}

	@Test
	public void setupAddressAddsAndEdits() {
		Jobs.logIn();
		DeliveryAddressManager manager = open(fromPersonalCentre());
		add(manager, "丁");
		// The full address joins a prefix, the region strings returned in add (with an empty city)
		// and the street typed in fill.
		assertEquals("中国广东省深圳市南山区科技路1号", address(manager, "丁").getFullAddress());
		row(manager, "丁").findViewById(R.id.rl_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_edit_address).performClick();
		Intent toEdit = Jobs.nextStarted(manager);
		// The edit screen is built from the intent that the dialog's edit entry started. Only the
		// street changes, and saving must finish it so that giveBack can pass its result on.
		SetupAddress edit = Robolectric.buildActivity(SetupAddress.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.et_address)).setText("学府路2号");
		edit.findViewById(R.id.btn_buy).performClick();
		giveBack(manager, toEdit, edit);
		// The manager's list shows the new street as soon as the result returns. The copy on the
		// server is confirmed separately, through refreshes.
		assertEquals("中国广东省深圳市南山区学府路2号", address(manager, "丁").getFullAddress());
		refreshUntil(manager, () -> address(manager, "丁").getAddress().equals("学府路2号"));
	}

	@Test
	public void anIncompleteAddressIsRefusedAndNotSent() {
		Jobs.logIn();
		DeliveryAddressManager manager = open(fromPersonalCentre());
		// The region is never chosen here, so the save must stop at the region check with a toast,
		// and no request is sent.
		manager.findViewById(R.id.tv_create_address).performClick();
		SetupAddress setup = Jobs.follow(manager);
		fill(setup, "戊");
		setup.findViewById(R.id.btn_buy).performClick();
		assertEquals("收货人所在地区不能为空", ShadowToast.getTextOfLatestToast());
		// The progress shows as soon as a request is sent.
		assertEquals(View.GONE, setup.findViewById(R.id.progress_ll).getVisibility());
		assertFalse(setup.isFinishing());
	}

	@Test
	public void regionPickerReturnsTheChosenRegionAndCachesIt() {
		Jobs.logIn();
		SetupAddress setup = Robolectric.buildActivity(SetupAddress.class,
				new Intent(RuntimeEnvironment.getApplication(), SetupAddress.class)).setup().get();
		// The region row starts NewAddressActivity2; the picker is built from that intent so that
		// its result can later go back to this setup screen.
		setup.findViewById(R.id.tv_region).performClick();
		Intent toPicker = Jobs.nextStarted(setup);
		NewAddressActivity2 picker = Robolectric.buildActivity(NewAddressActivity2.class, toPicker).setup().get();
		ExpandableListView groups = ((PullToRefreshExpandableListView) picker.findViewById(R.id.expandableListView))
				.getRefreshableView();
		// The hot-city grid lives inside a group row and has items only once its data has loaded,
		// so the search is retried until grid finds a filled one.
		Jobs.idleUntil(() -> grid(groups) != null, "the hot cities");
		grid(groups).performItemClick(null, 0, 0);
		// The screen's own grid (the last view of its layout), not the one in the group rows.
		ViewGroup root = (ViewGroup) picker.findViewById(R.id.ll_address).getParent();
		// The last child of the parent of ll_address is taken as the district grid, which fills
		// after a city is tapped.
		GridView districts = (GridView) root.getChildAt(root.getChildCount() - 1);
		Jobs.idleUntil(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0, "the districts");
		// Loaded districts are also written to ProvinceDao: three rows with parent id 1101 must be
		// stored before the picker is used again.
		Jobs.idleUntil(() -> new ProvinceDao(picker).findByParentId(1101).size() == 3, "the cached districts");
		// The second district (position 1) is picked; the picker then finishes with the region,
		// and giveBack delivers it to the setup screen.
		districts.performItemClick(null, 1, 1);
		giveBack(setup, toPicker, picker);
		assertEquals("广东省深圳市福田区", ((TextView) setup.findViewById(R.id.tv_region)).getText().toString());
	}

	/**
	 * Type 1 is the extra the personal-centre entry uses. pickingAnAddressForTheOrderReturnsIt
	 * instead opens the manager with no extra.
	 */
	static Intent fromPersonalCentre() {
		return new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressManager.class).putExtra("type", 1);
	}

	static DeliveryAddressManager open(Intent intent) {
		return Robolectric.buildActivity(DeliveryAddressManager.class, intent).setup().get();
	}

	/**
	 * Fills every field except the region, which add supplies through a returned result and
	 * anIncompleteAddressIsRefusedAndNotSent leaves empty.
	 */
	private static void fill(SetupAddress setup, String receiver) {
		((EditText) setup.findViewById(R.id.et_receiver)).setText(receiver);
		((EditText) setup.findViewById(R.id.et_phone)).setText("13900000000");
		((EditText) setup.findViewById(R.id.et_address)).setText("科技路1号");
	}

	/** Adds an address through SetupAddress, the region coming back as the picker returns it. */
	static void add(DeliveryAddressManager manager, String receiver) {
		manager.findViewById(R.id.tv_create_address).performClick();
		Intent toSetup = Jobs.nextStarted(manager);
		SetupAddress setup = Robolectric.buildActivity(SetupAddress.class, toSetup).setup().get();
		fill(setup, receiver);
		setup.findViewById(R.id.tv_region).performClick();
		// The picker is never built here. SetupAddress receives result code 100 with the region
		// extras directly, as the answer to the intent its region click started.
		shadowOf(setup).receiveResult(Jobs.nextStarted(setup), 100,
				new Intent().putExtra("province", "广东省深圳市").putExtra("city", "").putExtra("county", "南山区"));
		setup.findViewById(R.id.btn_buy).performClick();
		// Saving goes through the server, so the screen finishes only after the reply arrives.
		Jobs.idleUntil(setup::isFinishing, "the saved address");
		giveBack(manager, toSetup, setup);
		// The manager must list the new receiver before add returns, so that callers can look it
		// up by name straight away.
		Jobs.idleUntil(() -> address(manager, receiver) != null, "the new address in the list");
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void giveBack(Activity caller, Intent sent, Activity callee) {
		// The callee must already be finishing, or its result code and intent would not yet be
		// final.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(sent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		// The condition is always true; the wait only lets the main-thread work queued by the
		// delivered result run.
		Jobs.idleUntil(() -> true, "the result");
	}

	private static DeliveryAddress address(DeliveryAddressManager manager, String receiver) {
		// Searches by receiver name and returns the first match, or null when no row has that
		// name. Items are cast because the list holds them as plain objects.
		for (Object a : manager.addresses) {
			if (((DeliveryAddress) a).getReceiver().equals(receiver)) {
				return (DeliveryAddress) a;
			}
		}
		return null;
	}

	/** The list's row showing the receiver's address. */
	static View row(DeliveryAddressManager manager, String receiver) {
		// Only rows the ListView has laid out as children are searched, so a receiver that is not
		// shown ends in the AssertionError below.
		ListView list = manager.listView.getRefreshableView();
		Jobs.idleUntil(() -> true, "the list's layout");
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_username);
			if (name != null && name.getText().toString().equals(receiver)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + receiver);
	}

	/** The screens send edits, defaults and deletes without waiting: pulls until a refresh shows them. */
	private static void refreshUntil(DeliveryAddressManager manager, BooleanSupplier shows) {
		// Pulls at most 20 times. Each pull waits until refreshing stops and then tests the
		// condition, so a change the server has not yet made simply costs another pull.
		for (int i = 0; i < 20; i++) {
			manager.listView.setRefreshing();
			Jobs.idleUntil(() -> !manager.listView.isRefreshing(), "the refresh");
			if (shows.getAsBoolean()) {
				return;
			}
		}
		fail("the refreshed list never showed the change");
	}

	/** The grid of an expanded group of the region picker. */
	private static GridView grid(ViewGroup view) {
		// Searches depth-first through nested groups and returns the first GridView whose adapter
		// has at least one item. A grid that is empty or has no adapter is passed over, and null
		// means none was found.
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			GridView found = child instanceof GridView ? (GridView) child
					: child instanceof ViewGroup ? grid((ViewGroup) child) : null;
			if (found != null && found.getAdapter() != null && found.getAdapter().getCount() > 0) {
				return found;
			}
		}
		return null;
	}
}
