// Stand-in for the platform's resource spec (device model) entity (com.ai.bss.resource.spec); a model's view of table bs_spec.
package com.ai.bss.resource.spec.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "bs_spec")
public class ResourceSpec {

    /** Same generation as BusinessSpec so that both mappings of bs_spec agree on the id column. */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long specId;

    private String specName;

    /** 701003003 = gateway. */
    private Long resourceSpecType;
}
