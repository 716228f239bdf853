/*
 * Adapts an array of Conversa to list rows that show the subject and an unread-count badge.
 * Inflated rows are reused through a ViewHolder kept in each row's tag. The array is held as given
 * and must not be null, since getCount reads its length directly.
 */
package br.com.melsalor.taxi.taximachine.taxista.msgs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.json.Conversa;

public class ConversasAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	private Conversa[] lista;
	
	public ConversasAdapter(Context context, Conversa[] lista) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.lista = lista;
	}

	@Override
	public int getCount() {
		return lista.length;
	}

	@Override
	public Object getItem(int position) {
		return lista[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids arrive as strings and are parsed, e.g. "42" gives 42L. An id that is not a decimal
		// number makes parseLong throw NumberFormatException.
		String id = lista[position].id;
		return Long.parseLong(id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout;
		ViewHolder viewHolder;
		
		if (convertView == null) {
			layout = mInflater.inflate(R.layout.conversas_taxista_row, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.txtConversa = (TextView) layout.findViewById(R.id.txtConversa);
			viewHolder.txtNaoLidos = (TextView) layout.findViewById(R.id.txtNaoLidos);

			// The tag keeps the holder so recycled rows skip the findViewById lookups.
			layout.setTag(viewHolder);
		}
		else {
			layout = convertView;
			viewHolder = (ViewHolder) layout.getTag();
		}
		
		Conversa c = (Conversa) getItem(position);
		viewHolder.txtConversa.setText(c.assunto);

		// The count is compared as text, so only exactly "0" hides the badge; "00" or null still
		// leave it visible. INVISIBLE rather than GONE keeps the badge's space, so the row layout
		// does not shift.
		if ("0".equals(c.nao_lidas)) {
			viewHolder.txtNaoLidos.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.txtNaoLidos.setText(c.nao_lidas);
			viewHolder.txtNaoLidos.setVisibility(View.VISIBLE);
		}

		return layout;
	}
	
	private static class ViewHolder {
		TextView txtConversa;
		TextView txtNaoLidos;
	}

}
