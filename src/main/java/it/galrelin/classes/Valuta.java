/*
 * Holds a currency record (an integer code, a swift string and a description) with plain getters
 * and setters, and derives a display suffix from the swift string.
 */
package it.galrelin.classes;

public class Valuta {
	private int codice;
	private String swift;
	private String descrizione;

	public Valuta(int codice, String swift, String descrizione) {
		super();
		this.codice = codice;
		this.swift = swift;
		this.descrizione = descrizione;
	}

	public int getCodice() {
		return codice;
	}

	public String getSwift() {
		return swift;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setCodice(int codice) {
		this.codice = codice;
	}

	public void setSwift(String swift) {
		this.swift = swift;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	
	/**
	 * Maps three swift values to a space-prefixed symbol; any other value is echoed with a leading
	 * space ("CHF" gives " CHF"), and null gives an empty string.
	 */
	public String getSymbol() {
		if (this.swift != null) {
			if (this.swift.equals("EUR"))
				return " €";
			else if (this.swift.equals("USD"))
				return " $";
			else if (this.swift.equals("GBP"))
				return " £";
			else
				return " "+this.swift;
		} else
			return "";
	}
}
