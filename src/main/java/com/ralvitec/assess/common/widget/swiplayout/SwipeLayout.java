/*
 * A FrameLayout whose children the user can drag to the right with a ViewDragHelper. Each child's
 * displacement is stored in its LayoutParams as a fraction of its width. Touch events go to the
 * helper, and its DragCallback clamps movement between the child's left margin and one width to
 * the right and records the offset. On release the child settles back or fully out, and
 * computeScroll drives that animation frame by frame. When the helper goes idle,
 * onDragStateChanged reports swipe-in or swipe-out to the SwipeListeners, onLayout re-places
 * children from their stored offsets, and accessibility delegates keep the layout itself
 * unfocusable.
 */
package com.ralvitec.assess.common.widget.swiplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewGroupCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.ralvitec.assess.common.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

	/**
	 * Indicates that the swiped view is in an idle, settled state. No animation is in progress.
	 */
	public static final int STATE_IDLE = 0;

	/**
	 * Indicates that a view is in the process of being dragged by the user.
	 */
	public static final int STATE_DRAGGING = 1;

	/**
	 * Indicates that a view is in the process of an animation, initiated by the
	 * user or
	 * programmatically.
	 */
	public static final int STATE_SETTLING = 2;
	/**
	 * Default scrim color
	 */

	private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

	/**
	 * Width to use for drop shadow in dp.
	 */

	private static final int SHADOW_WIDTH_DP = 20;

	/**
	 * Minimum fling speed in dp per second; the constructor multiplies it by display density, so
	 * on a density-2 screen the helper receives 800 pixels per second.
	 */
	private static final int MIN_FLING_VELOCITY = 400;

	private static final boolean DEBUG_ENABLED = true;

	/**
	 * Passed to ViewDragHelper.create as the touch-slop multiplier; 1.0 keeps the platform's
	 * default slop.
	 */
	private static final float DRAG_SENSITIVITY = 1.0f;
	private static final String TAG = SwipeLayout.class.getSimpleName();

	/**
	 * API level 19 is KitKat; below it the accessibility delegates build the child node tree by
	 * hand and filter excluded children.
	 */
	static final boolean IS_KITKAT_OR_LATER = (Build.VERSION.SDK_INT >= 19);


	private final DragCallback dragCallback;

	private final ViewDragHelper dragHelper;

	private boolean mInLayout;
	/**
	 * Created lazily on the first non-null addListener call, which is why every dispatch method
	 * checks it for null before iterating.
	 */
	private List<SwipeListener> mListeners;
	private boolean mDisallowIntercept;
	/**
	 * Set by cancelTouch once a synthetic cancel has reached the children; while set,
	 * onInterceptTouchEvent keeps claiming the gesture, and the next down, up or cancel clears it.
	 */
	private boolean mSentCancel;
	private float mTouchDownX;
	private float mTouchDownY;

	private final ChildAccessibilityDelegate childAccessibilityDelegate = new ChildAccessibilityDelegate();

	private int mScrimColor = DEFAULT_SCRIM_COLOR;
	private Paint mScrimPaint = new Paint();
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private boolean mFirstLayout = true;
	public interface SwipeListener {
		public void onViewSwipeIn( View vSwipeIn );
		public void onViewSwipeOut( View viewSwipeOut );
		public void onSwipeProgress( View viewSwipe, float offset);
		public void onSwipeStateChanged( int state );
	}
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return convertLayoutParams(p);
	}
	/**
	 * Creates a new instance.
	 *
	 * @param context application context for accessing resources
	 */
	public SwipeLayout(Context context) {
		this(context, null);
	}

	/**
	 * Creates a new instance.
	 *
	 * @param context application context for accessing resources
	 * @param attrs attribute set describing the attributes to apply
	 */
	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Children get the first chance at focus; the layout takes focus itself only when none of
		// them wants it.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		final float density = getResources().getDisplayMetrics().density;

		dragCallback = new DragCallback();

		dragHelper = ViewDragHelper.create( this, DRAG_SENSITIVITY, dragCallback );
		// 1 is ViewDragHelper.EDGE_LEFT, so drags that start at the left edge reach
		// onEdgeDragStarted.
		dragHelper.setEdgeTrackingEnabled(1);
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
		// The callback needs the helper it belongs to, but the helper can only be built with the
		// callback, so the link is closed here, after create and before any touch can arrive.
		dragCallback.setDragHelper(dragHelper);
		mShadowDrawable = ContextCompat.getDrawable( getContext(), R.drawable.left_shadow );
		// Shadow width in pixels; at density 3 this is 60.
		mShadowWidth = (int)(SHADOW_WIDTH_DP * density);
		setFocusableInTouchMode(true);

		ViewCompat.setImportantForAccessibility(this, IMPORTANT_FOR_ACCESSIBILITY_YES);
		ViewCompat.setAccessibilityDelegate(this, new SwipeAccessibilityDelegate());
		// With splitting off, later pointers of a gesture are not routed to a different child than
		// the first pointer.
		ViewGroupCompat.setMotionEventSplittingEnabled(this, false);
	}



	public void setScrimColor(@ColorInt int color) {
		mScrimColor = color;
		invalidate();
	}
	/**
	 * Null is ignored and duplicates are kept, so a listener added twice is called twice per
	 * event.
	 */
	public void addListener( SwipeListener listener ) {
		if( listener != null ) {
			if( mListeners == null ) {
				mListeners = new ArrayList< SwipeListener >();
			}
			mListeners.add( listener );
		}
	}
	/**
	 * Removes one occurrence and does nothing when no listener was ever added.
	 */
	public void removeListener( SwipeListener listener ) {
		if( listener != null && mListeners != null ) {
			mListeners.remove( listener );
		}
	}
	/**
	 * Called from DragCallback on each helper state change. The reported state is read from the
	 * helper rather than from the argument, and listeners hear it only when it differs from the
	 * lastState stored on the child. When the helper becomes idle, an offset of exactly 0 triggers
	 * swipe-in and exactly 1 or -1 triggers swipe-out; any other offset triggers neither. A null
	 * captured child reports nothing.
	 */
	void onDragStateChanged(int state, View capturedChild) {
		int newState = STATE_IDLE;
		if( capturedChild != null ) {
			int viewDragState = dragHelper.getViewDragState();
			switch( viewDragState ) {
				case 0:
					newState = STATE_IDLE;
					break;
				case 1:
					newState = STATE_DRAGGING;
					break;
				case 2:
					newState = STATE_SETTLING;
					break;
			}
			LayoutParams lp = (LayoutParams) capturedChild.getLayoutParams();
			// 0 is ViewDragHelper.STATE_IDLE: the drag or settle animation has ended.
			if( state == 0 ) {
				if( lp.offset == 0 ) {
					dispatchSwipeIn( capturedChild );
				} else if( lp.offset == 1 || lp.offset == -1 ) {
					dispatchSwipeOut( capturedChild );
				}
			}
			if( newState != lp.lastState ) {
				lp.lastState = newState;
				if( mListeners != null ) {
					// Walking backwards lets a listener remove itself inside its callback without
					// the loop skipping the next listener.
					for( int z = mListeners.size() - 1; z >= 0; z-- ) {
						mListeners.get( z ).onSwipeStateChanged( newState );
					}
				}
			}
		}
	}

	/**
	 * Besides notifying listeners, marks every child important for accessibility again and, when
	 * the window has focus, sends a window-state-changed event from the root view.
	 */
	void dispatchSwipeIn(View view) {
		if( mListeners != null ) {
			for( int z = mListeners.size() - 1; z >= 0; z-- ) {
				mListeners.get( z ).onViewSwipeIn( view );
			}
		}
		resetChildrenImportance();
		if (hasWindowFocus()) {
			final View rootView = getRootView();
			if (rootView != null) {
				rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
			}
		}
	}

	/**
	 * Same as dispatchSwipeIn, except that the window-state-changed event is sent from this
	 * layout, whose delegate consumes that event type unpopulated.
	 */
	void dispatchSwipeOut( View view ) {
		if( mListeners != null ) {
			for( int z = mListeners.size()-1; z >= 0; z-- ) {
				mListeners.get( z ).onViewSwipeOut( view );
			}
		}
		resetChildrenImportance();
		if (hasWindowFocus()) {
			sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		}
	}
	private void resetChildrenImportance() {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				ViewCompat.setImportantForAccessibility(child, IMPORTANT_FOR_ACCESSIBILITY_YES);
			}
	}

	void dispatchSwipeProgress( View view, float offset ) {
		if( mListeners != null ) {
			for( int z = mListeners.size()-1; z >= 0; z-- ) {
				mListeners.get( z ).onSwipeProgress( view, offset );
			}
		}
	}
	/**
	 * Equal offsets are filtered out, so listeners hear progress only on a real change and
	 * repeated layout passes stay silent.
	 */
	void setOffset( View view, float offset) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		if( offset != lp.offset ) {
			lp.offset = offset;
			dispatchSwipeProgress( view, offset);
		}
	}
	float getOffset( View view ) {
		return ((LayoutParams) view.getLayoutParams()).offset;
	}



	/**
	 * Consulted by onViewReleased, which leaves the child unsettled when this returns true; here
	 * it returns false, so every release settles.
	 */
	boolean shouldDeferSettle( View view, float offset ) {
		return false;
	}
	/**
	 * Moves the view by the pixel difference between the old and new fractions, then records the
	 * new one. Example: width 400, old offset 0, new 0.5 gives positions 0 and 200, so the view
	 * shifts 200 pixels right. Each position is truncated to int separately.
	 */
	void applyOffset( View view, float offset ) {
		final float oldOffset = getOffset( view );
		final int headerOffset = view.getWidth();
		final int oldPosition = (int) ( headerOffset * oldOffset );
		final int newPosition = (int) ( headerOffset * offset );
		view.offsetLeftAndRight((newPosition - oldPosition));
		setOffset(view, offset);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mFirstLayout = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayout = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While true, requestLayout below drops calls made as children are placed and their
		// visibility and offsets updated, so this pass does not queue another.
		mInLayout = true;
		final int childCount = getChildCount();
		for( int z = 0; z < childCount; z++ ) {
			View child = getChildAt(z);
			if( child.getVisibility() == View.GONE ) {
				continue;
			}
			final SwipeLayout.LayoutParams lp = (SwipeLayout.LayoutParams) child.getLayoutParams();
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();

			// Children are placed from their stored offset instead of at 0, so a swiped-out child
			// stays out across relayouts. Example: width 400, offset 1 and leftMargin 0 put it at
			// 400.
			int childLeft = (int) ( childWidth * lp.offset );
			final int newLeft = childLeft + lp.leftMargin;

			final int newTop = lp.topMargin;
			// the child offset
			float offset = (childLeft * 1.0f) / childWidth;
			boolean changedOffset = offset != lp.offset;
			child.layout( newLeft, newTop, newLeft + childWidth, newTop + childHeight );
			// A child pushed more than the parent's width to the left, or at least the parent's
			// width to the right, becomes INVISIBLE. That
			// keeps it out of getTopChildView, tryCaptureView and the shadow drawn in drawChild.
			if( newLeft < -getWidth() || newLeft >= getWidth() ){
				child.setVisibility(View.INVISIBLE);
			}else{
				child.setVisibility(View.VISIBLE);
			}
			// Runs after child.layout, so listeners see the child already at its new bounds.
			if (changedOffset) {
				setOffset(child, offset);
			}
		}
		mInLayout = false;
		mFirstLayout = false;
	}
	@Override
	public void requestLayout() {
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		// Advances a settle started by settleCapturedViewAt or smoothSlideViewTo by one step and
		// requests another frame until the helper reports it is done; without this, released views
		// would not animate.
		if( dragHelper.continueSettling( true ) ) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected boolean drawChild( Canvas canvas, View child, long drawingTime ) {
		final LayoutParams lp = ((LayoutParams) child.getLayoutParams());
		final float offset = lp.offset;
		final boolean result;
		if( offset != 0f && child.getVisibility() == VISIBLE ) {
			// draw shadow
			int alpha = (int) ( 255 * (1 - 0.5 * offset) );
			mShadowDrawable.setAlpha( alpha );
			mShadowDrawable.setBounds(child.getLeft() - mShadowWidth, 0, child.getLeft(), getHeight());
			mShadowDrawable.draw( canvas );
		}
		// draw child
		result = super.drawChild( canvas, child, drawingTime );
		return result;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = false;
		final int action = MotionEventCompat.getActionMasked(ev);
		// The helper must see every event of the gesture, including down, to track it, so it is
		// always called; its answer decides whether the gesture is taken from the children.
		final boolean interceptForTap = dragHelper.shouldInterceptTouchEvent(ev);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				mDisallowIntercept = false;
				mSentCancel = false;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				mDisallowIntercept = false;
				mSentCancel = false;
				break;
			}
		}
		// Also intercepts after cancelTouch, so children that were already cancelled stop
		// receiving the rest of the gesture.
		return interceptForTap || mSentCancel || handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true below keeps the remaining events of the gesture coming here, so the
		// helper can track the drag even when no child consumed the down.
		dragHelper.processTouchEvent(ev);
		int action = ev.getAction();
		switch( action & MotionEvent.ACTION_MASK ) {
			case MotionEvent.ACTION_DOWN: {
				mDisallowIntercept = false;
				mSentCancel = false;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				mDisallowIntercept = false;
				mSentCancel = false;
				break;
			}
		}
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		mDisallowIntercept = disallowIntercept;
	}

	/**
	 * Animates the topmost visible child to x equal to this layout's width, fully off to the
	 * right, keeping its top. Returns false only when no child is visible; otherwise it returns
	 * true whether or not the helper started moving. Once the child's left reaches the width,
	 * onViewPositionChanged hides it, so it is no longer the top child.
	 */
	public boolean continueSettling() {
		final View topView = getTopChildView();
		boolean result = true;
		if( topView == null ) {
			result = false;
		} else {
			if( dragHelper.smoothSlideViewTo(topView, getWidth(), topView.getTop()) ) {
				// The redraw leads to computeScroll, which continues the slide frame by frame.
				invalidate();
				result = true;
			}
		}
		return result;
	}

	/**
	 * @return top most, visible child view
	 * 从上往下找到第一个可见的 childView 然后返回
	 */
	private View getTopChildView() {
		final int childCount = getChildCount();
		// Searches from the highest index because later children are drawn on top in a
		// FrameLayout.
		for(int i = childCount - 1; i >= 0; i--) {
			final View childView = getChildAt(i);
			if (childView != null && childView.getVisibility() == View.VISIBLE) {
				return childView;
			}
		}
		return null;
	}


	/**
	 * Installed on children by addView only below API 19; a child excluded from accessibility gets
	 * no parent in its node, which cuts it out of the tree the layout reports.
	 */
	final class ChildAccessibilityDelegate extends AccessibilityDelegateCompat {
		@Override
		public void onInitializeAccessibilityNodeInfo(View child, AccessibilityNodeInfoCompat info) {
			super.onInitializeAccessibilityNodeInfo(child, info);
			if (!isAccessible(child)) {
				info.setParent((View) null);
			}
		}
	}

	@Override
	protected  LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the layout.
		return new LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
	}
	/**
	 * Every branch builds a new object, so the source is never shared with the child, and offset
	 * and lastState start at their defaults.
	 */
	protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams
			? new LayoutParams(p)
			: p instanceof MarginLayoutParams
			? new LayoutParams((MarginLayoutParams) p)
			: new LayoutParams(p);
	}
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other types makes the framework pass them through generateLayoutParams, so the
		// LayoutParams casts used across this class hold.
		return p instanceof LayoutParams && super.checkLayoutParams( p );
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Used when children are inflated from XML, so they also get this class's LayoutParams.
		return new LayoutParams( getContext(), attrs );
	}

	/**
	 * Sends one synthetic ACTION_CANCEL at (0,0) to each child, then sets mSentCancel so repeat
	 * calls in the same gesture do nothing. The event is recycled only after the loop, once every
	 * child has received it.
	 */
	void cancelTouch() {
		if( !mSentCancel ) {
			long now = SystemClock.uptimeMillis();
			MotionEvent cancelEvent = MotionEvent.obtain( now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0 );
			int count = getChildCount();
			for( int z = 0; z < count; z++ ) {
				getChildAt( z ).dispatchTouchEvent( cancelEvent );
			}
			cancelEvent.recycle();
			mSentCancel = true;
		}
	}
	@Override
	public boolean dispatchKeyEvent( KeyEvent event ) {
		return super.dispatchKeyEvent( event );
	}
	/**
	 * State persisted across instances
	 */
	private static class SavedState extends AbsSavedState {
		/**
		 * Carries nothing beyond the superclass state; writeToParcel adds no fields.
		 */
		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in, ClassLoader loader) {
				return new SavedState(in, loader);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State that is not a SavedState goes straight to the superclass; a SavedState is
		// unwrapped first.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
	}

	@Override
	protected  Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		return ss;
	}
	@Override
	public void addView( View child, int index, ViewGroup.LayoutParams params ) {
		super.addView( child, index, params );
		ViewCompat.setImportantForAccessibility(child, IMPORTANT_FOR_ACCESSIBILITY_YES);
		if( !IS_KITKAT_OR_LATER ) {
			ViewCompat.setAccessibilityDelegate(child, childAccessibilityDelegate);
		}

	}
	/**
	 * @return false if the view is excluded from accessibility (alone or with its descendants)
	 */
	static boolean isAccessible(View view) {
		final int importantForAccessibility = ViewCompat.getImportantForAccessibility(view);
		// Auto and yes both count as accessible; only the two exclusion values return false.
		return importantForAccessibility != IMPORTANT_FOR_ACCESSIBILITY_NO
			&& importantForAccessibility
			!= IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		/**
		 * Horizontal displacement as a fraction of the child's width, measured from its left
		 * margin: 0 is at rest and 1 is one full width to the right. Written by setOffset; read by
		 * layout, drawing and release handling.
		 */
		float offset = 0.f;
		/**
		 * Last drag state reported to listeners for this child, so onDragStateChanged can skip
		 * repeats.
		 */
		int lastState = STATE_IDLE;
		public LayoutParams( int width, int height ) {
			super( width, height );
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(int width, int height, int gravity) {
			this(width, height);
		}
	}

	/**
	 * Provides access to {@link AccessibilityNodeInfoCompat} information.
	 */
	private class SwipeAccessibilityDelegate extends AccessibilityDelegateCompat {

		private final Rect tempRect = new Rect();

		@Override
		public void onInitializeAccessibilityNodeInfo( View host, AccessibilityNodeInfoCompat info ) {
			// From API 19 the superclass fills the node normally; below it a pooled copy is
			// filled, copied across, and the child list is built by addChildNodes without excluded
			// children.
			if (SwipeLayout.IS_KITKAT_OR_LATER) {
				super.onInitializeAccessibilityNodeInfo( host, info );
			} else {
				// Obtain a cloned node to be filled by the superclass.
				final AccessibilityNodeInfoCompat superNode = AccessibilityNodeInfoCompat.obtain( info );
				super.onInitializeAccessibilityNodeInfo(host, superNode);
				info.setSource(host);
				final ViewParent parent = ViewCompat.getParentForAccessibility(host);
				if (parent instanceof View) {
					info.setParent((View) parent);
				}

				// Copy the cloned node's properties into the host's node.
				copyNodeInfoProperties( info, superNode );
				// The pooled node goes back to the pool once its values have been copied.
				superNode.recycle();

				// The host is this layout, since the delegate is only set in the constructor, so
				// the cast holds.
				addChildNodes(info, (ViewGroup) host);
			}

			// Set after either branch, so below API 19 it replaces the class name copied from the
			// superclass node.
			info.setClassName( (CharSequence) SwipeLayout.class.getName() );

			// Do not allow SwipeLayout to be focused by accessibility framework
			info.setFocusable( false );
			info.setFocused( false );
			info.removeAction( AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS );
			info.removeAction( AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLEAR_FOCUS );
		}

		@Override
		public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
			super.onInitializeAccessibilityEvent(host, event);
			event.setClassName(SwipeLayout.class.getName());
		}

		/**
		 * Window state change events are consumed without being populated.
		 */
		@Override
		public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
				// Returning true marks the event handled, so window-state-changed events, such as
				// the one dispatchSwipeOut sends, get no child text added.
				switch (event.getEventType()) {
					case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {
						return true;
					}
				}
			return super.dispatchPopulateAccessibilityEvent(host, event);
		}

		@Override
		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
			// Below API 19, events from excluded children are dropped by returning false; from API
			// 19 every request takes the default path.
			if (SwipeLayout.IS_KITKAT_OR_LATER || isAccessible(child)) {
				return super.onRequestSendAccessibilityEvent(host, child, event);
			}
			return false;
		}

		private void addChildNodes(AccessibilityNodeInfoCompat info, ViewGroup group) {
			// Add all children to accessibility nodeinfo
			final int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = group.getChildAt(i);
				if ( isAccessible(child)) {
					info.addChild(child);
				}
			}
		}

		private void copyNodeInfoProperties(AccessibilityNodeInfoCompat info, AccessibilityNodeInfoCompat source) {
			// One reused Rect serves both bounds copies, so no Rect is allocated per node.
			final Rect rect = tempRect;

			source.getBoundsInParent( rect );
			info.setBoundsInParent( rect );

			source.getBoundsInScreen( rect );
			info.setBoundsInScreen( rect );

			info.setVisibleToUser(source.isVisibleToUser());
			info.setPackageName(source.getPackageName());
			info.setClassName(source.getClassName());
			info.setContentDescription(source.getContentDescription());

			info.setEnabled(source.isEnabled());
			info.setClickable(source.isClickable());
			info.setFocusable(source.isFocusable());
			info.setFocused(source.isFocused());
			info.setAccessibilityFocused(source.isAccessibilityFocused());
			info.setSelected(source.isSelected());
			info.setLongClickable(source.isLongClickable());

			// getActions returns a bit mask, so all of the source's actions are added in one call.
			info.addAction(source.getActions());

		}
	}
	private class DragCallback extends ViewDragHelper.Callback {
		/**
		 * The same helper as the layout's own field, set through setDragHelper right after
		 * construction.
		 */
		private ViewDragHelper dragHelper;

		DragCallback() {
		}

		void setDragHelper(ViewDragHelper helper) {
			dragHelper = helper;
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Any visible child may be captured, not only the top one; the helper offers the
			// topmost child under the pointer.
			return child != null && child.getVisibility() == View.VISIBLE;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			onDragStateChanged(state, dragHelper.getCapturedView());
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			final SwipeLayout.LayoutParams lp = (SwipeLayout.LayoutParams) changedView.getLayoutParams();
			final int headerWidth = changedView.getWidth();
			float offset = (left - lp.leftMargin) * 1.0f / headerWidth;
			setOffset(changedView, offset);

			if (left >= getWidth()) {
				changedView.setVisibility(INVISIBLE);
			} else {
				changedView.setVisibility(VISIBLE);
			}
			invalidate();
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			final SwipeLayout.LayoutParams lp = (SwipeLayout.LayoutParams) releasedChild.getLayoutParams();
			float offset = getOffset(releasedChild);
			final int landedPos;
			final int width = releasedChild.getWidth();
			final int top = releasedChild.getTop();
			if (shouldDeferSettle(releasedChild, offset)) {
				return;
			}

			// Past the middle the view settles one width to the right, otherwise back at its margin
			if (offset > 0.5f) {
				landedPos = lp.leftMargin + width;
			} else if (offset >= 0.0f) {
				landedPos = lp.leftMargin;
			} else if (offset < 0.0f) {
				landedPos = lp.leftMargin;
			} else {
				landedPos = 0;
			}
			dragHelper.settleCapturedViewAt(landedPos, top);
			invalidate();
		}

		@Override
		public void onEdgeTouched(int edgeFlags, int pointerId) {
		}

		@Override
		public boolean onEdgeLock(int edgeFlags) {
			return false;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			final View topView = getTopChildView();
			if (topView != null) {
				dragHelper.captureChildView(topView, pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			int ret = 0;
			if (child == null) {
			} else {
				ret = child.getWidth();
			}
			return ret;
		}

		// Keeps the child between its left margin and one child width to the right of it.
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			final SwipeLayout.LayoutParams lp = (SwipeLayout.LayoutParams) child.getLayoutParams();
			final int head = child.getWidth();
				if (left > lp.leftMargin + head ) {
					left = lp.leftMargin + head ;
				}else if( left < lp.leftMargin ){
					left = lp.leftMargin;
				}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Returns the current top, so vertical finger movement is ignored and swipes stay
			// horizontal.
			return child.getTop();
		}
	}

}
