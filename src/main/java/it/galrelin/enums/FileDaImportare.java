/*
 * Lists import file kinds as constants, each holding a fixed label that nome() returns.
 */
package it.galrelin.enums;

public enum FileDaImportare {
	TIPO_DI_OPERATORE ("Tipo di operatore"),
	TIPO_DI_DOCUMENTO ("Tipo di documento"),
	TIPO_DI_IDENTIFICAZIONE ("Tipo di identificazione"),
	STATO ("Codice Stato"),
	VALUTA ("Valuta"),
	CLIENTE ("Cliente"),
	CAUSALE ("Causale"),
	DIPENDENZE ("Dipendenze"),
	ANAGRAFICA ("Anagrafica"),
	ATTIVITA ("Attività"),
	REPO_DOCS ("Documenti Allegati"),
	INDEFINITO ("Indefinito");
	
	private final String nome;
	
	private FileDaImportare(String nome) {
		this.nome = nome;
	}
	
	/**
	 * Returns the label, e.g. "Codice Stato" for STATO, unlike the built-in name(), which gives
	 * "STATO".
	 */
	public String nome() {
		return this.nome;
	}
}
