/*
 * Holds two int codes and a description, all set by the constructor and replaceable through
 * setters. Nothing is checked, so duplicate codes or a null description are stored as given.
 */
package it.galrelin.classes;

public class Causale {
	
	private int tipoOperatore;
	private int codiceOperatore;
	private String descrizione;
	
	public Causale(int tipoOperatore, int codiceOperatore, String descrizione) {
		this.tipoOperatore = tipoOperatore;
		this.codiceOperatore = codiceOperatore;
		this.descrizione = descrizione;
	}

	public int getTipoOperatore() {
		return tipoOperatore;
	}

	public int getCodiceOperatore() {
		return codiceOperatore;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setTipoOperatore(int tipoOperatore) {
		this.tipoOperatore = tipoOperatore;
	}

	public void setCodiceOperatore(int codiceOperatore) {
		this.codiceOperatore = codiceOperatore;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
}
