package evvovel.jcleaner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Screen of the app: inflates its layout, binds its views with ButterKnife and hands the view to
 * initViews. The context field is set while the fragment is attached and null after.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept until onDetach clears it, so code that runs after detaching sees null.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The binding is released in onDestroyView, because a fragment in the back stack loses its
        // views but lives on.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Pops every screen opened from the main screen, which shows again.
     */
    public void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, not only the top one.
        getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
