/*
 * Stores one Anagrafica record in 34 fields (18 String, 9 int, 5 Date and 2 Boolean), with no
 * behaviour beyond reading and writing them. Getters hand back the stored objects themselves, so a
 * caller that mutates a returned Date changes this record too. The constructor takes its arguments
 * in the same order as the fields are declared. The two Boolean flags differ from the rest: they
 * can be null only if the constructor received null, because their setters take primitive boolean.
 */
package it.galrelin.classes;

import java.util.Date;

/**
 * Mutable holder for one Anagrafica record. The constructor sets every field, and each field can
 * be replaced through its setter. No value is checked anywhere.
 */
public class Anagrafica {
	
	private int idRecord;
	private int tipoOperatore;
	private int codiceOperatore;
	private String tipoIdentificazione;
	private int codiceCliente;
	/**
	 * All five Date fields keep the caller's own object, and java.util.Date is mutable, so later
	 * changes made through the original reference show up here as well.
	 */
	private Date dataIdentificazione;
	private String cognomeNomeRagioneSociale;
	private String nazioneResidenza;
	private String comuneResidenza;
	private String provinciaResidenza;
	private String indirizzo;
	/**
	 * Held as a String, so a value with leading zeros keeps them and no numeric range applies.
	 */
	private String cap;
	private String codiceFiscale;
	private Date dataNascita;
	private String comuneNascita;
	private int tipoDocumento;
	private String numeroDocumento;
	private Date dataRilascio;
	private Date dataScadenza;
	private String autoritaLuogoRilascio;
	private int sesso;
	private int codiceStato;
	private Date dataRettifica;
	private String tipoSoggetto;
	private String ruolo;
	/**
	 * Boxed Boolean: null is possible only when the constructor was given null, since
	 * setTitolareEffettivo and setPeP accept primitive boolean.
	 */
	private Boolean isTitolareEffettivo;
	private Boolean isPeP;
	private String attivitaEconomica;
	private String codiceFascicolo;
	private String note;
	/**
	 * An int, so only whole values up to 2147483647 fit; nothing here scales or rounds what the
	 * caller passes in.
	 */
	private int valoreIncarico;
	private String natura_rapporto;
	private String scopo_rapporto;
	/**
	 * Nothing in this class counts anything to produce this number; it keeps whatever value the
	 * constructor or setTotAnaDocs last wrote.
	 */
	private int totAnaDocs;

	/**
	 * Takes 34 positional arguments in field declaration order and copies each straight into its
	 * field. Runs of neighbours with the same type, such as int tipoOperatore then int
	 * codiceOperatore, or the seven String parameters from cognomeNomeRagioneSociale to
	 * codiceFiscale, mean a swapped pair still compiles and lands in the wrong field. Call sites
	 * must therefore be checked against this order.
	 */
	public Anagrafica(int idRecord, int tipoOperatore, int codiceOperatore, String tipoIdentificazione,
			int codiceCliente, Date dataIdentificazione, String cognomeNomeRagioneSociale, String nazioneResidenza,
			String comuneResidenza, String provinciaResidenza, String indirizzo, String cap, String codiceFiscale,
			Date dataNascita, String comuneNascita, int tipoDocumento, String numeroDocumento, Date dataRilascio,
			Date dataScadenza, String autoritaLuogoRilascio, int sesso, int codiceStato, Date dataRettifica,
			String tipoSoggetto, String ruolo, Boolean isTitolareEffettivo, Boolean isPeP, String attivitaEconomica,
			String codiceFascicolo, String note, int valoreIncarico, String natura_rapporto, String scopo_rapporto,
			int totAnaDocs) {
		// Plain reference assignment: no copy, trim or default is applied, so a null argument is
		// stored as null.
		this.idRecord = idRecord;
		this.tipoOperatore = tipoOperatore;
		this.codiceOperatore = codiceOperatore;
		this.tipoIdentificazione = tipoIdentificazione;
		this.codiceCliente = codiceCliente;
		this.dataIdentificazione = dataIdentificazione;
		this.cognomeNomeRagioneSociale = cognomeNomeRagioneSociale;
		this.nazioneResidenza = nazioneResidenza;
		this.comuneResidenza = comuneResidenza;
		this.provinciaResidenza = provinciaResidenza;
		this.indirizzo = indirizzo;
		this.cap = cap;
		this.codiceFiscale = codiceFiscale;
		this.dataNascita = dataNascita;
		this.comuneNascita = comuneNascita;
		this.tipoDocumento = tipoDocumento;
		this.numeroDocumento = numeroDocumento;
		this.dataRilascio = dataRilascio;
		this.dataScadenza = dataScadenza;
		this.autoritaLuogoRilascio = autoritaLuogoRilascio;
		this.sesso = sesso;
		this.codiceStato = codiceStato;
		this.dataRettifica = dataRettifica;
		this.tipoSoggetto = tipoSoggetto;
		this.ruolo = ruolo;
		this.isTitolareEffettivo = isTitolareEffettivo;
		this.isPeP = isPeP;
		this.attivitaEconomica = attivitaEconomica;
		this.codiceFascicolo = codiceFascicolo;
		this.note = note;
		this.valoreIncarico = valoreIncarico;
		this.natura_rapporto = natura_rapporto;
		this.scopo_rapporto = scopo_rapporto;
		this.totAnaDocs = totAnaDocs;
	}

	public int getIdRecord() {
		return idRecord;
	}

	public void setIdRecord(int idRecord) {
		this.idRecord = idRecord;
	}

	public int getTipoOperatore() {
		return tipoOperatore;
	}

	public int getCodiceOperatore() {
		return codiceOperatore;
	}

	public String getTipoIdentificazione() {
		return tipoIdentificazione;
	}

	public int getCodiceCliente() {
		return codiceCliente;
	}

	/**
	 * Returns the stored Date object itself, as the other four Date getters do, so a caller that
	 * adjusts the returned date alters this record.
	 */
	public Date getDataIdentificazione() {
		return dataIdentificazione;
	}

	public String getCognomeNomeRagioneSociale() {
		return cognomeNomeRagioneSociale;
	}

	public String getNazioneResidenza() {
		return nazioneResidenza;
	}

	public String getComuneResidenza() {
		return comuneResidenza;
	}

	public String getProvinciaResidenza() {
		return provinciaResidenza;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public String getCap() {
		return cap;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public Date getDataNascita() {
		return dataNascita;
	}

	public String getComuneNascita() {
		return comuneNascita;
	}

	public int getTipoDocumento() {
		return tipoDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public Date getDataRilascio() {
		return dataRilascio;
	}

	public Date getDataScadenza() {
		return dataScadenza;
	}

	public String getAutoritaLuogoRilascio() {
		return autoritaLuogoRilascio;
	}

	public int getSesso() {
		return sesso;
	}

	public int getCodiceStato() {
		return codiceStato;
	}

	public Date getDataRettifica() {
		return dataRettifica;
	}

	public String getTipoSoggetto() {
		return tipoSoggetto;
	}

	public String getRuolo() {
		return ruolo;
	}

	/**
	 * Returns the boxed flag unchanged; if it is null, a caller that assigns it to a boolean or
	 * tests it directly gets a NullPointerException from unboxing.
	 */
	public Boolean isTitolareEffettivo() {
		return isTitolareEffettivo;
	}

	/**
	 * Same null behaviour as isTitolareEffettivo.
	 */
	public Boolean isPeP() {
		return isPeP;
	}

	public String getAttivitaEconomica() {
		return attivitaEconomica;
	}

	public String getCodiceFascicolo() {
		return codiceFascicolo;
	}

	public String getNote() {
		return note;
	}

	public void setTipoOperatore(int tipoOperatore) {
		this.tipoOperatore = tipoOperatore;
	}

	public void setCodiceOperatore(int codiceOperatore) {
		this.codiceOperatore = codiceOperatore;
	}

	public void setTipoIdentificazione(String tipoIdentificazione) {
		this.tipoIdentificazione = tipoIdentificazione;
	}

	public void setCodiceCliente(int codiceCliente) {
		this.codiceCliente = codiceCliente;
	}

	public void setDataIdentificazione(Date dataIdentificazione) {
		this.dataIdentificazione = dataIdentificazione;
	}

	public void setCognomeNomeRagioneSociale(String cognomeNomeRagioneSociale) {
		this.cognomeNomeRagioneSociale = cognomeNomeRagioneSociale;
	}

	public void setNazioneResidenza(String nazioneResidenza) {
		this.nazioneResidenza = nazioneResidenza;
	}

	public void setComuneResidenza(String comuneResidenza) {
		this.comuneResidenza = comuneResidenza;
	}

	public void setProvinciaResidenza(String provinciaResidenza) {
		this.provinciaResidenza = provinciaResidenza;
	}

	public void setIndirizzo(String indirizzo) {
		this.indirizzo = indirizzo;
	}

	public void setCap(String cap) {
		this.cap = cap;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public void setDataNascita(Date dataNascita) {
		this.dataNascita = dataNascita;
	}

	public void setComuneNascita(String comuneNascita) {
		this.comuneNascita = comuneNascita;
	}

	public void setTipoDocumento(int tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public void setDataRilascio(Date dataRilascio) {
		this.dataRilascio = dataRilascio;
	}

	public void setDataScadenza(Date dataScadenza) {
		this.dataScadenza = dataScadenza;
	}

	public void setAutoritaLuogoRilascio(String autoritaLuogoRilascio) {
		this.autoritaLuogoRilascio = autoritaLuogoRilascio;
	}

	public void setSesso(int sesso) {
		this.sesso = sesso;
	}

	public void setCodiceStato(int codiceStato) {
		this.codiceStato = codiceStato;
	}

	public void setDataRettifica(Date dataRettifica) {
		this.dataRettifica = dataRettifica;
	}

	public void setTipoSoggetto(String tipoSoggetto) {
		this.tipoSoggetto = tipoSoggetto;
	}

	public void setRuolo(String ruolo) {
		this.ruolo = ruolo;
	}

	/**
	 * The primitive argument is autoboxed on assignment, so after this call the flag is never
	 * null, and no setter puts null back.
	 */
	public void setTitolareEffettivo(boolean isTitolareEffettivo) {
		this.isTitolareEffettivo = isTitolareEffettivo;
	}

	/**
	 * Like setTitolareEffettivo, this autoboxes and can therefore only store true or false.
	 */
	public void setPeP(boolean isPeP) {
		this.isPeP = isPeP;
	}

	public void setAttivitaEconomica(String attivitaEconomica) {
		this.attivitaEconomica = attivitaEconomica;
	}

	public void setCodiceFascicolo(String codiceFascicolo) {
		this.codiceFascicolo = codiceFascicolo;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getValoreIncarico() {
		return valoreIncarico;
	}

	public void setValoreIncarico(int valoreIncarico) {
		this.valoreIncarico = valoreIncarico;
	}

	/**
	 * Accessor names keep the field's underscore, so code that locates this value by property name
	 * must use natura_rapporto as spelled.
	 */
	public String getNatura_rapporto() {
		return natura_rapporto;
	}

	public void setNatura_rapporto(String natura_rapporto) {
		this.natura_rapporto = natura_rapporto;
	}

	public String getScopo_rapporto() {
		return scopo_rapporto;
	}

	public void setScopo_rapporto(String scopo_rapporto) {
		this.scopo_rapporto = scopo_rapporto;
	}

	public int getTotAnaDocs() {
		return totAnaDocs;
	}

	public void setTotAnaDocs(int totAnaDocs) {
		this.totAnaDocs = totAnaDocs;
	}

}
