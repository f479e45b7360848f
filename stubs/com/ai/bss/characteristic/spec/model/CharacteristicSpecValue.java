// Stand-in for the platform's characteristic spec value (dictionary) model (com.ai.bss.characteristic.spec).
package com.ai.bss.characteristic.spec.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "rb_cha_spec_val")
public class CharacteristicSpecValue {

    @Id
    private Long id;

    private Long chaSpecId;

    private String value;

    private String displayValue;

    private String dataStatus;
}
