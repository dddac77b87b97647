/*
 * Filters Attivita elements in a JFace viewer, keeping those where the name of any of four linked
 * parties contains the search text, ignoring case. setSearchText builds the pattern; once one is
 * set, select resolves each party code through the ImportManager given by setImportManager, so
 * that must be set first.
 */
package it.galrelin.filters;

import it.galrelin.classes.Anagrafica;
import it.galrelin.classes.Attivita;
import it.galrelin.classes.ImportManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class AttivitaFilter extends ViewerFilter {
	/**
	 * Null until setSearchText runs, and while null select keeps every element.
	 */
	private String searchString;
	private ImportManager importManager;
	
	/**
	 * Wrapped in ".*" so matches() finds the text anywhere; the text is upper-cased before it is
	 * quoted, so select's toUpperCase leaves the quoting whole and it is matched literally.
	 */
	public void setSearchText(String s) {
		this.searchString = ".*"+Pattern.quote(s.toUpperCase())+".*";
	}
	
	public void setImportManager(ImportManager importManager) {
		this.importManager = importManager;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (searchString == null || searchString.length() == 0) return true;
		Attivita a = (Attivita)element;
		// Only the first Anagrafica returned for each code is compared; an empty list skips that
		// party.
		ArrayList<Anagrafica> cliente = importManager.findAnagraficaByCodiceCliente(a.getCodiceCliente(), true);
		ArrayList<Anagrafica> perContoDi = importManager.findAnagraficaByCodiceCliente(a.getCodicePerContoDiCliente(), true);
		ArrayList<Anagrafica> acquirente = importManager.findAnagraficaByCodiceCliente(a.getCodiceSoggetto(), true);
		ArrayList<Anagrafica> perContoDiS = importManager.findAnagraficaByCodiceCliente(a.getCodicePerContoDiSoggetto(), true);
		// Checks run in the order cliente, perContoDi, acquirente, perContoDiS and stop at the
		// first match.
		if (cliente.size()>0 && cliente.get(0).getCognomeNomeRagioneSociale().toUpperCase().matches(searchString.toUpperCase())) return true;
		if (perContoDi.size()>0 && perContoDi.get(0).getCognomeNomeRagioneSociale().toUpperCase().matches(searchString.toUpperCase())) return true;
		if (acquirente.size()>0 && acquirente.get(0).getCognomeNomeRagioneSociale().toUpperCase().matches(searchString.toUpperCase())) return true;
		if (perContoDiS.size()>0 && perContoDiS.get(0).getCognomeNomeRagioneSociale().toUpperCase().matches(searchString.toUpperCase())) return true;
		return false;
	}
}
