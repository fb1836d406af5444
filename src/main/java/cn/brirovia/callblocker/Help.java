/*
 * Shows a help screen in which each row pairs one question string with its answer, using a
 * SimpleAdapter over a list of maps.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the four questions, each with its answer below it.
 */
public class Help extends Activity {
	final int[] questions = { R.string.question1, R.string.question2, R.string.question3,
			R.string.question4 };
	final int[] guides = { R.string.guide1, R.string.guide2, R.string.guide3, R.string.guide4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.help);
		setContentView(R.layout.help);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// questions[i] pairs with guides[i]. The keys "title" and "detail" must match the from
		// array given to the adapter below.
		for (int i = 0; i < questions.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(questions[i]));
			map.put("detail", getString(guides[i]));
			list.add(map);
		}
		ListView helpList = (ListView) findViewById(R.id.helpList);
		helpList.setAdapter(new SimpleAdapter(this, list, R.layout.helpadapter,
				new String[] { "title", "detail" },
				new int[] { R.id.helpTitle, R.id.helpDetail }));
	}
}
