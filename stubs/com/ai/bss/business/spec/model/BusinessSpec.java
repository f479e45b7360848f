// Stand-in for the platform's business spec model (com.ai.bss.business.spec): models, events and commands in one table.
package com.ai.bss.business.spec.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "bs_spec")
public class BusinessSpec {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long specId;

    private String specName;

    /** Set on models; 701003003 = gateway. */
    private Long resourceSpecType;

    /** For a command spec: the model it belongs to. */
    private Long resourceSpecId;

    private String messageCode;

    private String messageTopic;

    private String messageSpecType;
}
