package pl.bridenor.android.basicclient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.MobiNfcApp;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;

/**
 * Check is user logged in. If yes, 'write' operation can be done. If no, login window is shown to provide user log in.
 */
public class TagWriteCheckLoginStateFragment extends Fragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This fragment has no view of its own. In onCreate it attaches either the tag writer or the
    // login screen, both added to the back stack.
    FragmentActivity activity = this.getActivity();
    MobiNfcApp smartTouchApp = (MobiNfcApp) this.getActivity().getApplicationContext();
    Fragment fragment;

    if (smartTouchApp.isLogged()) {
      fragment = new TagWriterSetUpFragment();
      FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, fragment);
    } else {
      fragment = new LoginUserFragment();
      Bundle args = new Bundle();
      // "WRITE" makes LoginUserFragment open TagWriterSetUpFragment after a successful login.
      args.putString("ACTION_NEXT", "WRITE");
      fragment.setArguments(args);
      FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, fragment);
    }
  }
}
