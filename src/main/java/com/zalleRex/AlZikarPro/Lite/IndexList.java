/*
 * Lists the lines of the Index.txt asset. On a tap, it passes the chosen line to IndexData and
 * runs the loading task under a progress dialog.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.AV.utils.OpenNewTask;
import com.AV.utils.SE;

import java.io.IOException;

/**
 * The Index tab: one entry a line of the Index.txt asset, in the form of IndexData.str_data.
 * Tapping one opens its verses in IndexData.
 */
public class IndexList extends Fragment {

	/**
	 * Stays empty if the asset fails, so the adapter still gets an array.
	 */
	private String[] entries = new String[0];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.indexlist, container, false);
		try {
			// split drops trailing empty strings, so a final newline adds no blank row.
			entries = SE.getData(getActivity().getAssets().open("Index.txt")).split("\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		GlosaryList glosary = new GlosaryList();
		glosary.hostActivity = getActivity();
		ListView list = (ListView) view.findViewById(R.id.listIndex);
		list.setAdapter(glosary.new MyCustomAdapter(getActivity(), R.layout.indexitem, entries));
		list.setBackgroundColor(AlQuranDisplay.backgroundColor);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// TabController.workWilldone builds IndexData's verses from this and opens it.
				IndexData.str_data = entries[position];
				ProgressDialog progress = new ProgressDialog(getActivity());
				progress.setMessage(AlQuranDisplay.Message.getString("Loading..."));
				// Back cannot dismiss it.
				progress.setCancelable(false);
				// The host activity is cast to TabController, so this tab works only inside it.
				new OpenNewTask(getActivity(), (TabController) getActivity(), progress, 1).execute();
			}
		});
		return view;
	}
}
