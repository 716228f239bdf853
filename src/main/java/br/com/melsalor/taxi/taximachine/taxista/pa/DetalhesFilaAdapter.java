/*
 * Adapts one of three entry arrays (area, PA or fila) to rows that show an ordinal position and a
 * name. Each public constructor fills exactly one array and leaves the other two null. Every
 * method picks the array in the same order: PA, then area, then fila. When the given array is
 * null, the count is zero.
 */
package br.com.melsalor.taxi.taximachine.taxista.pa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaAreaObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaFilaAreaObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaPAObj;

public class DetalhesFilaAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	
	private ListaFilaAreaObj.FilaArea[] listaArea = null;
	private ListaFilaPAObj.FilaPA[] listaPA = null;
	private ListaFilaFilaAreaObj.FilaFilaArea[] listaFila = null;

	/**
	 * Sets up only the inflater. With no array assigned, the adapter reports no rows.
	 */
	protected DetalhesFilaAdapter(Context context) {
		super();
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public DetalhesFilaAdapter(Context context, ListaFilaAreaObj.FilaArea[] lista) {
		this (context);
		
		this.listaArea = lista;
	}
	
	public DetalhesFilaAdapter(Context context, ListaFilaPAObj.FilaPA[] lista) {
		this (context);
		
		this.listaPA = lista;
	}
	
	public DetalhesFilaAdapter(Context context, ListaFilaFilaAreaObj.FilaFilaArea[] lista) {
		this (context);
		
		this.listaFila = lista;
	}
	
	@Override
	public int getCount() {
		return listaPA != null ? listaPA.length :
				listaArea != null ? listaArea.length : 
					listaFila != null ? listaFila.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return listaPA != null ? listaPA[position] :
				listaArea != null ? listaArea[position] : 
					listaFila != null ? listaFila[position] : 0;
	}

	@Override
	public long getItemId(int position) {
		// No entry field is used as an id here, so the row's position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout;
		
		if (convertView == null) {
			// Rows are recycled but keep no holder, so the three child views are looked up again
			// on every call.
			layout = mInflater.inflate(R.layout.lista_detalhe_pa_row, parent, false);
		}
		else {
			layout = convertView;
		}
		
		TextView txtPos = (TextView) layout.findViewById(R.id.txtPosicaoFila);
		TextView txtNome = (TextView) layout.findViewById(R.id.txtNome);
		View layBg = layout.findViewById(R.id.layBackground);
		
		if (listaPA != null) {
			ListaFilaPAObj.FilaPA f = listaPA[position];
			// The position gets the ordinal sign appended, e.g. pos 3 is shown as "3º".
			txtPos.setText(f.pos + "º");
			txtNome.setText(f.nome);
		} else if (listaArea != null) {
			ListaFilaAreaObj.FilaArea f = listaArea[position];
			txtPos.setText(f.pos + "º");
			txtNome.setText(f.nome);
		} else if (listaFila != null) {
			ListaFilaFilaAreaObj.FilaFilaArea f = listaFila[position];
			txtPos.setText(f.pos + "º");
			txtNome.setText(f.nome);
			// Fila rows whose getTravado() is false are painted white, the others get the layout's
			// locked colour back, as a recycled row may be white; no other branch sets the background.
			if (f.getTravado() == false) {
				layBg.setBackgroundColor(Color.WHITE);
			} else {
				layBg.setBackgroundResource(R.color.linha_travada);
			}
		}

		return layout;
	}
}
