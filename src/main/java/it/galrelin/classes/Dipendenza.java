/*
 * Holds the nine fields of one DIP row, set only by the constructor; only the branch id and its
 * name can be read back. The id is what an activity's branch code is matched against: with the
 * sample row 1|5|3|Sede di Roma, code 3 yields Sede di Roma.
 */
package it.galrelin.classes;

/**
 * A branch of the operator, as read from the DIP rows. Activities name it by idDipendenza.
 */
public class Dipendenza {

	private int tipoOperatore;
	private int codiceOperatore;
	private int idDipendenza;
	private String nomeSede;
	private String indirizzo;
	private int cap;
	private String citta;
	private String provincia;
	private String nazione;

	public Dipendenza(int tipoOperatore, int codiceOperatore, int idDipendenza, String nomeSede, String indirizzo,
			int cap, String citta, String provincia, String nazione) {
		this.tipoOperatore = tipoOperatore;
		this.codiceOperatore = codiceOperatore;
		this.idDipendenza = idDipendenza;
		this.nomeSede = nomeSede;
		this.indirizzo = indirizzo;
		this.cap = cap;
		this.citta = citta;
		this.provincia = provincia;
		this.nazione = nazione;
	}

	public int getIdDipendenza() {
		return idDipendenza;
	}

	public String getNomeSede() {
		return nomeSede;
	}
}
