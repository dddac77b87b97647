package it.galrelin.classes;

/**
 * Pairs a text identification type code with its description. The registry rows name it by code.
 */
public class TipoIdentificazione {

	private int id;
	private String code;
	private String descrizione;

	public TipoIdentificazione(int id, String code, String descrizione) {
		this.id = id;
		this.code = code;
		this.descrizione = descrizione;
	}

	public String getCode() {
		return code;
	}

	public String getDescrizione() {
		return descrizione;
	}
}
