/*
 * Couples an int code with its description text, both set at construction and changeable through
 * setters; neither value is validated.
 */
package it.galrelin.classes;

public class TipoDocumento {
	private int code;
	private String descrizione;
	
	public TipoDocumento(int code, String descrizione) {
		this.code = code;
		this.descrizione = descrizione;
	}

	public int getCode() {
		return code;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
}
