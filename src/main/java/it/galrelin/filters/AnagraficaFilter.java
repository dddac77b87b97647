package it.galrelin.filters;

import it.galrelin.classes.Anagrafica;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class AnagraficaFilter extends ViewerFilter {
	private String searchString;
	
	/**
	 * Wrapping in ".*" makes the full-string matches() behave as a substring search; the text is
	 * upper-cased before it is quoted, so select's toUpperCase leaves the quoting whole and it is
	 * matched literally.
	 */
	public void setSearchText(String s) {
		this.searchString = ".*"+Pattern.quote(s.toUpperCase())+".*";
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Only true before setSearchText is first called, so every row is then shown.
		if (searchString == null || searchString.length() == 0) return true;
		Anagrafica p = (Anagrafica)element;
		if (p.getCognomeNomeRagioneSociale().toUpperCase().matches(searchString.toUpperCase())) return true;
		if (p.getCodiceFiscale().toUpperCase().matches(searchString.toUpperCase())) return true;
		return false;
	}
}
