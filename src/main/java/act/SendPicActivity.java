/*
 * Shows two fixed-width GridViews side by side with scrolling: a single row of picture thumbnails
 * and a block of selectable student cells. onCreate runs a fixed sequence. It looks up the views,
 * attaches listeners and adapters, fills the two lists, then sizes each grid from the screen width
 * and the list sizes. Both adapters keep the same list objects this activity fills. Items added by
 * initData after binding, and selection flags flipped by the student click listener, are therefore
 * what the adapters draw.
 */
package act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.sports.SendPicBean;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.sports.R;

import java.util.ArrayList;
import java.util.List;

import adapters.BabyAdapter;
import adapters.SendPicAdapter;

public class SendPicActivity extends AppCompatActivity {
	private HorizontalScrollView scrollView;
	private GridView lineGrid, studentGrid;
	/**
	 * These public static values are read only in setupLineGrid and setupStudentGrid, so a change
	 * takes effect the next time a grid is set up.
	 */
	public static int COLUMNS_LINE = 4;
	public static int ROWS_STUDENT = 2;
	public static int COLUMNS_STUDENT = 6;
	private List<SendPicBean> pics = new ArrayList<SendPicBean>();
	private List<Baby> babies = new ArrayList<>();
	private SendPicAdapter picAdapter;
	private BabyAdapter babyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run before setListeners and bindAdapters, which dereference the grid and
		// scroll view fields.
		setContentView(R.layout.activity_sendpic);
		findViews();
		setListeners();
		bindAdapters();
		// initData runs after bindAdapters but still reaches the adapters, because they hold these
		// same list instances; the grid setup calls must follow it because they size the grids
		// from the list sizes.
		initData();
		setupLineGrid();
		setupStudentGrid();
	}

	private void initData() {
		// Four pictures alternate between two drawables: indices 0 and 2 get test, 1 and 3 get
		// tree.
		for (int i = 0; i < 4; i++) {
			SendPicBean pic = new SendPicBean();
			if (i % 2 == 0) {
				pic.resID = R.drawable.test;
			} else {
				pic.resID = R.drawable.tree;
			}
			pics.add(pic);
		}

		// Thirty students named "0a" through "29a"; each is a MyBabyBean, which the click listener
		// and BabyAdapter rely on when they cast.
		for (int i = 0; i < 30; i++) {
			Baby baby = new MyBabyBean();
			baby.name = i + "a";
			babies.add(baby);
		}
	}

	private void bindAdapters() {
		picAdapter = new SendPicAdapter(this,pics);
		lineGrid.setAdapter(picAdapter);
		babyAdapter = new BabyAdapter(this, babies);
		studentGrid.setAdapter(babyAdapter);
	}

	private void setListeners() {
		studentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because initData only adds MyBabyBean instances.
				MyBabyBean bean = (MyBabyBean) babies.get(position);
				bean.isCheck = !bean.isCheck;
				// The adapter reads isCheck in getView, so redrawing is what shows or hides the
				// check mark for the toggled student.
				babyAdapter.notifyDataSetChanged();
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event on the scroll view, so it does not
				// scroll by dragging.
				return true;
			}
		});
	}

	private void findViews() {
		lineGrid = (GridView) findViewById(R.id.gv_horizontal_gridview_line);
		studentGrid = (GridView) findViewById(R.id.gv_horizontal_gridview_student);
		scrollView = (HorizontalScrollView) findViewById(R.id.hs_scrollview);
	}

	private void setupLineGrid() {
		int width = ScreenUtils.getScreenWidth(this);
		// The grid gets the screen width minus dip2px(this, 20) pixels, split into COLUMNS_LINE
		// slots. For example, with width 1080 and 60 from dip2px, gvWidth is 1020, itemWidth
		// 1020/4 = 255, and four pictures give a total width of 1020.
		int gvWidth = width - DensityUtil.dip2px(this, 20.0F);

		int itemWidth = gvWidth / COLUMNS_LINE;
		int columnsTotal = pics.size();
		int GvWidth_total = itemWidth * columnsTotal;

		configureGrid(lineGrid, itemWidth, GvWidth_total, columnsTotal);
	}

	/**
	 * Items are a sixth of the screen width, e.g. 1080/6 = 180px. The column count is 30/2 = 15,
	 * using integer division, and the width is 180*15 = 2700px.
	 */
	private void setupStudentGrid() {
		int width = ScreenUtils.getScreenWidth(this);

		int itemWidth = width / COLUMNS_STUDENT;
		// With an odd count such as 31 this still gives 15 columns, so the 31st item wraps into a
		// third row.
		int columnsTotal = babies.size() / ROWS_STUDENT;
		int GvWidth_total = itemWidth * columnsTotal;

		configureGrid(studentGrid, itemWidth, GvWidth_total, columnsTotal);
	}

	private void configureGrid(GridView gridView, int itemWidth, int gvWidth, int columnsTotal) {

		// The width is fixed to the computed total and the height is -1 (MATCH_PARENT). Setting
		// numColumns to columnsTotal and turning off stretching keeps each column exactly
		// itemWidth.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gvWidth, -1);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);// 每列的宽度也就是Item的宽度
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(columnsTotal);
	}
}
