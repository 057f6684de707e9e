// Stand-in for the support library's RecyclerView, on the framework's GridView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {

	public static final int NO_POSITION = -1;

	private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored in this stub; in the support library this hint lets the list skip re-measuring
	 * itself when the adapter's contents change.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
		setNumColumns(layout.columns);
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
	}

	// Each cell is a frame holding one holder's view, padded by the decorations' offsets.
	public void setAdapter(final Adapter adapter) {
		super.setAdapter(new BaseAdapter() {
			public int getCount() {
				return adapter.getItemCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					ViewHolder holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
					// Unlike the support library, whose RecyclerView children are the item views
					// themselves with decoration offsets applied as insets, each child here is a
					// wrapping FrameLayout padded by those offsets.
					cell = new FrameLayout(getContext());
					cell.addView(holder.itemView);
					cell.setTag(holder);
				}
				ViewHolder holder = (ViewHolder) cell.getTag();
				holder.position = position;
				adapter.onBindViewHolder(holder, position);
				Rect offsets = new Rect();
				Rect itemOffsets = new Rect();
				for (ItemDecoration decoration : decorations) {
					itemOffsets.setEmpty();
					decoration.getItemOffsets(itemOffsets, position, RecyclerView.this);
					offsets.left += itemOffsets.left;
					offsets.top += itemOffsets.top;
					offsets.right += itemOffsets.right;
					offsets.bottom += itemOffsets.bottom;
				}
				cell.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
				return cell;
			}
		});
	}

	public static abstract class Adapter {
		public abstract int getItemCount();

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
	}

	public static abstract class ViewHolder {
		public final View itemView;
		int position = NO_POSITION;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	public static abstract class LayoutManager {
		int columns = 1;
	}

	public static abstract class ItemDecoration {
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		}
	}
}
