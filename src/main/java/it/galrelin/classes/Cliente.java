/*
 * Stores the nine owner fields once, through the constructor, and hands eight of them back through
 * getters; there are no setters. provincia is kept but has no getter. Main's window title and
 * owner message read the business name, VAT number, name and address from here.
 */
package it.galrelin.classes;

/**
 * The owner of the AUI archive, as read from the CLI rows.
 */
public class Cliente {

	private String ragioneSociale;
	private String partitaIva;
	private String codiceFiscale;
	private String cognome;
	private String nome;
	private String indirizzo;
	/**
	 * Kept as text so that a postal code such as 00100 keeps its leading zeros; the tests read it
	 * back as "00100".
	 */
	private String cap;
	private String localita;
	private int provincia;

	public Cliente(String ragioneSociale, String partitaIva, String codiceFiscale, String cognome, String nome,
			String indirizzo, String cap, String localita, int provincia) {
		this.ragioneSociale = ragioneSociale;
		this.partitaIva = partitaIva;
		this.codiceFiscale = codiceFiscale;
		this.cognome = cognome;
		this.nome = nome;
		this.indirizzo = indirizzo;
		this.cap = cap;
		this.localita = localita;
		this.provincia = provincia;
	}

	public String getRagioneSociale() {
		return ragioneSociale;
	}

	public String getPartitaIva() {
		return partitaIva;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public String getCognome() {
		return cognome;
	}

	public String getNome() {
		return nome;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public String getCap() {
		return cap;
	}

	public String getLocalita() {
		return localita;
	}
}
