/*
 * Holds the eight text values of a build, sent as the body of perksBuilds. Gson writes each
 * private field under its own name, so renaming a field changes the JSON key the backend receives.
 */
package com.example.dbdwiki.models.builds;

public class BuildsPerks {
    private String nomUsu;
    private String nomBu;
    private String desBu;
    private String tipo;
    /**
     * The four slots are independent: nothing here requires them to be set or distinct, so
     * duplicates or nulls pass through unchanged.
     */
    private String perk1;
    private String perk2;
    private String perk3;
    private String perk4;

    /**
     * Stores the arguments as given, without checks. A null argument leaves that field null, and
     * Gson's default settings then leave its key out of the JSON.
     */
    public BuildsPerks(String nomUsu, String nomBu, String desBu, String tipo, String perk1, String perk2, String perk3, String perk4) {
        this.nomUsu = nomUsu;
        this.nomBu = nomBu;
        this.desBu = desBu;
        this.tipo = tipo;
        this.perk1 = perk1;
        this.perk2 = perk2;
        this.perk3 = perk3;
        this.perk4 = perk4;
    }

    public String getNomUsu() {
        return nomUsu;
    }

    public void setNomUsu(String nomUsu) {
        this.nomUsu = nomUsu;
    }

    public String getNomBu() {
        return nomBu;
    }

    public void setNomBu(String nomBu) {
        this.nomBu = nomBu;
    }

    public String getDesBu() {
        return desBu;
    }

    public void setDesBu(String desBu) {
        this.desBu = desBu;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getPerk1() {
        return perk1;
    }

    public void setPerk1(String perk1) {
        this.perk1 = perk1;
    }

    public String getPerk2() {
        return perk2;
    }

    public void setPerk2(String perk2) {
        this.perk2 = perk2;
    }

    public String getPerk3() {
        return perk3;
    }

    public void setPerk3(String perk3) {
        this.perk3 = perk3;
    }

    public String getPerk4() {
        return perk4;
    }

    public void setPerk4(String perk4) {
        this.perk4 = perk4;
    }
}
