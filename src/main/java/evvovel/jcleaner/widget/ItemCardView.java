/*
 * A card widget that inflates a layout with an icon and a title into itself; when built from XML,
 * it fills both from the ItemCardView styled attributes.
 */
package evvovel.jcleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evvovel.jcleaner.R;

public class ItemCardView extends RelativeLayout {

    private ImageView icon;
    private TextView title;

    public ItemCardView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.item_card_view, this);
        icon = view.findViewById(R.id.item_card_view_icon);
        title = view.findViewById(R.id.item_card_view_title);
    }

    public ItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // initViews must run first so icon and title are non-null here; an unset title or icon
        // attribute yields null, which clears that view, and recycle releases the TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemCardView);
        title.setText(typedArray.getString(R.styleable.ItemCardView_card_view_title));
        icon.setImageDrawable(typedArray.getDrawable(R.styleable.ItemCardView_card_view_icon));
        typedArray.recycle();
    }
}
