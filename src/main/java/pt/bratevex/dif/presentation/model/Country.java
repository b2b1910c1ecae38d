/*
 * Plain data holder for one country, with six string fields and a getter and setter for each. The
 * Jackson annotations map every field to a JSON key of the same name and fix the order of keys on
 * output. Fields that are null are left out when Jackson serializes it.
 */
package pt.bratevex.dif.presentation.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One country of CountryList. Gson fills the fields from the JSON keys of the same names (codigo: numeric code,
 * fone: dialling prefix, iso/iso3: ISO 3166 codes, nome/nomeFormal: short and formal names).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "codigo",
        "fone",
        "iso",
        "iso3",
        "nome",
        "nomeFormal"
})
public class Country {

    // The keys match the field names, so reading by field name and reading by these annotations
    // take the same JSON.
    @JsonProperty("codigo")
    private String codigo;
    @JsonProperty("fone")
    private String fone;
    @JsonProperty("iso")
    private String iso;
    @JsonProperty("iso3")
    private String iso3;
    @JsonProperty("nome")
    private String nome;
    @JsonProperty("nomeFormal")
    private String nomeFormal;

    // The accessors do no conversion or checking; a key absent from the JSON leaves its field
    // null.
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getIso3() {
        return iso3;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeFormal() {
        return nomeFormal;
    }

    public void setNomeFormal(String nomeFormal) {
        this.nomeFormal = nomeFormal;
    }
}
