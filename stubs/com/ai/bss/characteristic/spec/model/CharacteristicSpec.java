// Stand-in for the platform's characteristic spec model (com.ai.bss.characteristic.spec).
package com.ai.bss.characteristic.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "rb_cha_spec")
public class CharacteristicSpec {

    @Id
    private Long id;

    private String charSpecCode;

    private String charSpecName;
}
