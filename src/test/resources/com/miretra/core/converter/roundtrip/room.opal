<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>room</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Home</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>room</DomainName></Properties></Address>
        <Policies>HOME: Lamp+ {action: '&lt;home&gt;', *, '&lt;/home&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="room" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
        <Listen name="Lamp" className="com.miretra.templates.TemplatizedAgent" domainName="room" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="Lamp" className="com.miretra.templates.TemplatizedAgent" domainName="room" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="Lamp" className="com.miretra.templates.TemplatizedAgent" domainName="room" message="com.miretra.core.messages.ActuationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Lamp</Name><ClassName>com.miretra.templates.TemplatizedAgent</ClassName><DomainName>room</DomainName></Properties></Address>
        <SynonymTable class="com.miretra.core.nlp.text.FileBasedSynonymTable"><Properties><Source>room.synonym</Source><IsLibraryCopy>false</IsLibraryCopy></Properties></SynonymTable>
        <TemplateInfo><Properties><Source>field.template</Source><IsLibraryCopy>true</IsLibraryCopy></Properties></TemplateInfo>
        <TemplateProperties class="java.util.Vector">
          <Item class="com.miretra.templates.StringTemplateProperty"><Properties><Name>word</Name><Value>lamp</Value></Properties></Item>
          <Item class="com.miretra.templates.IntegerTemplateProperty"><Properties><Name>priority</Name><Value>2</Value></Properties></Item>
        </TemplateProperties>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties Type="com.example.RetiredRadioAgent">
        <Address><Properties><Name>Radio</Name><ClassName>com.example.RetiredRadioAgent</ClassName><DomainName>room</DomainName></Properties></Address>
        <Station>jazz</Station>
        <Presets class="java.util.Vector"><Item class="java.lang.Integer">88</Item><Item class="java.lang.Integer">101</Item></Presets>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="room" message="com.miretra.core.messages.InterpretItMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
