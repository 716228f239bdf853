/*
 * Adapter for an expandable list built from two structures that must agree. The ordered header
 * list gives the groups. The map from header text to FilaJson lists gives each group's children,
 * looked up by the header string at every call. Both structures are stored as given, not copied.
 * Group and child ids are plain positions.
 */
package br.com.melsalor.taxi.taximachine.taxista.pa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilasObj;

import java.util.List;
import java.util.Map;

/**
 * Groups are the headers ListaPAActivity builds (areas, support points, queues); the children of
 * a group are the entries kept under its header. Group rows show the header, child rows the name.
 */
public class ListaPAAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<String> headers;
	/**
	 * Keyed by header text, so two headers with equal text share one child list.
	 */
	private Map<String, List<ListaFilasObj.FilaJson>> filhos;

	public ListaPAAdapter(Context context, List<String> headers, Map<String, List<ListaFilasObj.FilaJson>> filhos) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.headers = headers;
		this.filhos = filhos;
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	/**
	 * A header without entries has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: a header with no key in filhos, or a key mapped to null, reports 0 children.
		List<ListaFilasObj.FilaJson> lista = filhos.get(headers.get(groupPosition));
		return lista != null ? lista.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Valid only for a childPosition below getChildrenCount; there is no null check on the map
		// entry.
		return filhos.get(headers.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the position within its group, so the same ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled group row is reused, with its text set again.
		View layout = convertView != null ? convertView : mInflater.inflate(R.layout.lista_pa_grupo_row, parent, false);

		((TextView) layout.findViewById(R.id.txtGrupo)).setText((String) getGroup(groupPosition));

		return layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View layout = convertView != null ? convertView : mInflater.inflate(R.layout.lista_pa_item_row, parent, false);

		// Child rows show only the queue name of the entry.
		ListaFilasObj.FilaJson fila = (ListaFilasObj.FilaJson) getChild(groupPosition, childPosition);
		((TextView) layout.findViewById(R.id.txtItem)).setText(fila.getNome());

		return layout;
	}

	/**
	 * Every entry opens its queue detail.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
