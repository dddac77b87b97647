package it.galrelin.filters;

import it.galrelin.classes.Valuta;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ValutaFilter extends ViewerFilter {
	private String searchString;
	
	/**
	 * Wrapped in ".*" so matches() acts as a case-insensitive substring search. The text is
	 * upper-cased before it is quoted, so select's toUpperCase leaves the quoting whole and it is
	 * matched literally.
	 */
	public void setSearchText(String s) {
		this.searchString = ".*"+Pattern.quote(s.toUpperCase())+".*";
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (searchString == null || searchString.length() == 0) return true;
		Valuta v = (Valuta)element;
		// The code goes through String.valueOf so it matches as text; description and SWIFT are
		// checked next.
		if (String.valueOf(v.getCodice()).toUpperCase().matches(searchString.toUpperCase())) return true;
		if (v.getDescrizione().toUpperCase().matches(searchString.toUpperCase())) return true;
		if (v.getSwift().toUpperCase().matches(searchString.toUpperCase())) return true;
		return false;
	}
}
